/*
 * Shows a titled dialog with two text fields. Callers show or hide the fields, label them through
 * hints, read them back after confirm and clear them for reuse. Confirm hands off to a listener
 * without dismissing the dialog, while cancel dismisses it. When the second field is visible, both
 * fields must be non-empty before the listener is called.
 */
package com.mm.android.direct.gdmsspad.localSetting;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.direct.gdmsspad.R;

/**
 * Dialog with a title and one or two password fields (enter / create / modify the local password).
 */
public class InPutDialog extends Dialog implements View.OnClickListener {

    public interface OnConfirmListener {
        void onConfirmListener();
    }

    private TextView mTitle;
    private EditText mFirstEdit;
    private EditText mSecondEdit;
    private OnConfirmListener mListener;

    public InPutDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.localsetting_password_layout);
        mTitle = (TextView) findViewById(R.id.dialog_title);
        mFirstEdit = (EditText) findViewById(R.id.first_edit);
        mSecondEdit = (EditText) findViewById(R.id.second_edit);
        findViewById(R.id.confirm_btn).setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click that is not on confirm is handled as cancel.
        if (v.getId() == R.id.confirm_btn) {
            // a new password (typed twice) may not be empty
            if (mSecondEdit.getVisibility() == View.VISIBLE
                    && (getFirstEditTextStr().length() == 0 || getSecondEditTextStr().length() == 0)) {
                // The emptiness check depends on the second field being visible; the two values
                // are not compared with each other here.
                Toast.makeText(getContext(), R.string.psd_protection_new_psd_not_null, Toast.LENGTH_SHORT).show();
                return;
            }
            // The dialog stays open after confirm; closing it is left to the listener or the
            // caller.
            if (mListener != null) {
                mListener.onConfirmListener();
            }
        } else {
            dismiss();
        }
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        mListener = listener;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setFirstEditVisibility(int visibility) {
        mFirstEdit.setVisibility(visibility);
    }

    public void setSecondEditVisibility(int visibility) {
        mSecondEdit.setVisibility(visibility);
    }

    public void setFirstEditHint(String hint) {
        mFirstEdit.setHint(hint);
    }

    public void setSecondEditHint(String hint) {
        mSecondEdit.setHint(hint);
    }

    public String getFirstEditTextStr() {
        // Returns the raw text, untrimmed.
        return mFirstEdit.getText().toString();
    }

    public String getSecondEditTextStr() {
        return mSecondEdit.getText().toString();
    }

    public void clearEditText() {
        // Empties both fields, whether they are shown or hidden.
        mFirstEdit.setText("");
        mSecondEdit.setText("");
    }
}
