package com.mm.common.baseClass;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.mm.common.R;
import com.mm.common.inject.InjectManager;
import com.mm.common.utility.FlurryUtility;
import com.mm.android.direct.gdmsspad.utility.UIUtility;
import com.mm.common.widget.dialog.MyAlertDialog;
import com.mm.common.widget.dialog.MyProgressDialog;

public class BaseFragmentActivity extends FragmentActivity {

    private static MyProgressDialog mProgressDialog;
    private static Toast mToast;
    private static final String PAGE_PRE = "page_";
    private String mPageName;

    public static void showConfirmAndCancelDialog(Activity activity, int i,
            MyAlertDialog.OnClickListener onclicklistener) {
        if (activity == null)
            return;
        (new MyAlertDialog(activity, R.style.myDialogActivity)).setTitles(
                R.string.common_msg_title).setMessage(i).setCancelableEx(false)
                .setPositiveButton(R.string.common_confirm, onclicklistener)
                .setNegativeButton(R.string.common_cancel, null).show();
    }

    protected void hideProgressDialog() {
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
        if (mPageName == null)
            mPageName = (new StringBuilder("page_")).append(getLocalClassName()).toString();
        FlurryUtility.startTimeEvent(this, mPageName);
    }

    protected void onStop() {
        super.onStop();
        FlurryUtility.endTimedEvent(this, mPageName);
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
        if (mProgressDialog == null || mProgressDialog.getOwnerActivity() != this) {
            mProgressDialog = new MyProgressDialog(this);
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
                    mToast = Toast.makeText(BaseFragmentActivity.this, message, 0);
                else
                    mToast.setText(message);
                mToast.show();
            }
        });
    }
}
