/*
 * Base list activity that injects annotated views and click handlers after creation and logs each
 * page as a timed analytics event when the analytics setting allows it. It also offers dialog,
 * toast and soft keyboard helpers. Its static progress dialog and toast are shared by all
 * instances of this class, apart from those of the other base activity.
 */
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
        // Dismissal happens only while the dialog shows. A hidden one stays referenced and is
        // reused by the next show call from its owner.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    protected void hindSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(),
                    0);
        } else if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(),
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
            // Below Ice Cream Sandwich, each activity opens its own analytics session before the
            // timed event, and onStop closes it. Newer versions only log the event.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                FlurryAgent.onStartSession(this);
            // Built once, so a local class name of ui.ListPage gives page_ui.ListPage. onStop ends
            // that same name, and the debug log prints page_ui.ListPage-------start.
            if (mPageName == null)
                mPageName = PAGE_PRE + getLocalClassName();
            FlurryAgent.logEvent(mPageName, true);
            LogHelper.d("flurry", (new StringBuilder()).append(mPageName).append("-------start")
                    .toString(), null);
        }
    }

    protected void onStop() {
        super.onStop();
        if (SharedPreferUtility.enableFlurry(this)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                FlurryAgent.onEndSession(this);
            FlurryAgent.endTimedEvent(mPageName);
            LogHelper.d("flurry", (new StringBuilder()).append(mPageName).append("-------stop")
                    .toString(), null);
        }
    }

    protected void showInputMethod() {
        InputMethodManager imm = (InputMethodManager) getApplicationContext()
                .getSystemService(INPUT_METHOD_SERVICE);
        if (!imm.isActive())
            imm.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_FORCED);
        else if (getCurrentFocus() != null)
            imm.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_FORCED);
    }

    protected void showProgressDialog(int resID, boolean cancelable) {
        showProgressDialog(getString(resID), cancelable);
    }

    protected void showProgressDialog(String msg, boolean cancelable) {
        // A new dialog is made when none exists or the shared one belongs to another activity. A
        // dialog already showing for this activity is left unchanged and keeps its first message.
        if (mProgressDialog == null || mProgressDialog.getOwnerActivity() != this) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setOwnerActivity(this);
            mProgressDialog.setMessage(msg);
            mProgressDialog.setCancelable(cancelable);
        } else {
            if (mProgressDialog.isShowing())
                return;
            mProgressDialog.setMessage(msg);
            mProgressDialog.setCancelable(cancelable);
        }
        mProgressDialog.show();
    }

    protected void showToast(int resID) {
        showToast(getString(resID));
    }

    protected void showToast(final String message) {
        // Runs on the UI thread so any thread may call it. The shared toast has its text replaced
        // rather than a new toast queued per call.
        runOnUiThread(new Runnable() {

            public void run() {
                if (mToast == null)
                    mToast = Toast.makeText(BaseListActivity.this, message, Toast.LENGTH_SHORT);
                else
                    mToast.setText(message);
                mToast.show();
            }

        });
    }
}
