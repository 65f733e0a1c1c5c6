package com.mm.common.baseClass;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.common.inject.InjectManager;
import com.mm.common.utility.SharedPreferUtility;
import com.mm.android.direct.gdmsspad.utility.UIUtility;

public class BaseListActivity extends ListActivity {

    private static ProgressDialog mProgressDialog;
    private static Toast mToast;
    private static final String PAGE_PRE = "page_";
    private String mPageName;

    protected void hindProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    protected void hindSoftKeyboard() {
        InputMethodManager inputmanager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputmanager.isActive()) {
            inputmanager.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(),
                    0);
        } else if (getCurrentFocus() != null) {
            inputmanager.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(),
                    0);
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        InjectManager.inject(this, UIUtility.getRootView(this));
    }

    protected void onDestroy() {
        super.onDestroy();
        hindSoftKeyboard();
    }

    protected void onStart() {
        super.onStart();
        if (SharedPreferUtility.enableFlurry(this)) {
            if (Build.VERSION.SDK_INT < 14)
                FlurryAgent.onStartSession(this);
            if (mPageName == null)
                mPageName = (new StringBuilder("page_")).append(getLocalClassName()).toString();
            FlurryAgent.logEvent(mPageName, true);
            LogHelper.d("flurry", (new StringBuilder()).append(mPageName).append("-------start")
                    .toString(), null);
        }
    }

    protected void onStop() {
        super.onStop();
        if (SharedPreferUtility.enableFlurry(this)) {
            if (Build.VERSION.SDK_INT < 14)
                FlurryAgent.onEndSession(this);
            FlurryAgent.endTimedEvent(mPageName);
            LogHelper.d("flurry", (new StringBuilder()).append(mPageName).append("-------stop")
                    .toString(), null);
        }
    }

    protected void showInputMethod() {
        InputMethodManager localInputMethodManager = (InputMethodManager) getApplicationContext()
                .getSystemService(INPUT_METHOD_SERVICE);
        if (!localInputMethodManager.isActive())
            localInputMethodManager.showSoftInput(getCurrentFocus(), 2);
        else if (getCurrentFocus() != null)
            localInputMethodManager.showSoftInput(getCurrentFocus(), 2);
    }

    protected void showProgressDialog(int i, boolean flag) {
        showProgressDialog(getString(i), flag);
    }

    protected void showProgressDialog(String s, boolean flag) {
        if (mProgressDialog != null && mProgressDialog.getOwnerActivity() != this)
            mProgressDialog = null;
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setOwnerActivity(this);
            mProgressDialog.setMessage(s);
            mProgressDialog.setCancelable(flag);
        } else {
            if (mProgressDialog.isShowing())
                return;
            mProgressDialog.setMessage(s);
            mProgressDialog.setCancelable(flag);
        }
        mProgressDialog.show();
    }

    protected void showToast(int i) {
        showToast(getString(i));
    }

    protected void showToast(final String message) {
        runOnUiThread(new Runnable() {

            public void run() {
                if (mToast == null)
                    mToast = Toast.makeText(BaseListActivity.this, message, 0);
                else
                    mToast.setText(message);
                mToast.show();
            }

        });
    }
}
