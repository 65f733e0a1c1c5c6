/*
 * Base activity that injects annotated views and click handlers after creation, times each page as
 * an analytics event from onStart to onStop, and offers dialog, toast and soft keyboard helpers.
 * The progress dialog and toast sit in static fields, so all instances of this class share one of
 * each.
 */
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

    /**
     * Shows a non-cancelable dialog with a fixed title and the given message. The listener is
     * attached only to confirm, and cancel gets none. Returns at once when no activity is given.
     */
    public static void showConfirmAndCancelDialog(Activity activity, int idRes,
            MyAlertDialog.OnClickListener listener) {
        if (activity == null)
            return;
        (new MyAlertDialog(activity, R.style.myDialogActivity)).setTitles(
                R.string.common_msg_title).setMessage(idRes).setCancelableEx(false)
                .setPositiveButton(R.string.common_confirm, listener)
                .setNegativeButton(R.string.common_cancel, null).show();
    }

    protected void hideProgressDialog() {
        // Dismisses and forgets the dialog only while it shows. A hidden one stays referenced and
        // is reused by its owner's next show call.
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
        // Injection runs right after super.onCreate, scanning the root view that UIUtility returns
        // for this activity.
        InjectManager.inject(this, UIUtility.getRootView(this));
    }

    protected void onDestroy() {
        super.onDestroy();
        hindSoftKeyboard();
    }

    protected void onStart() {
        super.onStart();
        // Built once, so a local class name of ui.MainActivity gives page_ui.MainActivity, which
        // onStop ends under the same name.
        if (mPageName == null)
            mPageName = PAGE_PRE + getLocalClassName();
        FlurryUtility.startTimeEvent(this, mPageName);
    }

    protected void onStop() {
        super.onStop();
        FlurryUtility.endTimedEvent(this, mPageName);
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
        // A new dialog is made when none exists or the shared one belongs to another activity.
        // Otherwise a dialog already showing is left alone, so calling with B while A shows keeps
        // A.
        if (mProgressDialog == null || mProgressDialog.getOwnerActivity() != this) {
            mProgressDialog = new MyProgressDialog(this);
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
        // Posting to the UI thread lets any thread call this. The shared toast has its text
        // replaced rather than a new toast queued per call.
        runOnUiThread(new Runnable() {

            public void run() {
                if (mToast == null)
                    mToast = Toast.makeText(BaseFragmentActivity.this, message, Toast.LENGTH_SHORT);
                else
                    mToast.setText(message);
                mToast.show();
            }
        });
    }
}
