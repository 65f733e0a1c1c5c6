/*
 * A centered progress dialog sized to its content, showing a title and a message from its own
 * layout under the myDialogActivity style. Both setters return the dialog so they can be chained.
 */
package com.mm.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.mm.common.R;

/**
 * 进度提示框
 * 
 */
public class MyProgressDialog extends Dialog {

    private TextView mTitle;

    private TextView mMassage;

    public MyProgressDialog(Context context) {
        super(context, R.style.myDialogActivity);
        init();
    }

    public MyProgressDialog(Context context, int theme) {
        // The theme argument is ignored; the one-argument constructor always applies
        // myDialogActivity.
        this(context);
    }

    private void init() {
        View view = View.inflate(getContext(), R.layout.common_progress_dialog_layout, null);
        setContentView(view);

        mTitle = (TextView) view.findViewById(R.id.dialog_title);
        mMassage = (TextView) view.findViewById(R.id.dialog_massage);

        // Applied after setContentView, so the window is centered and wrapped to the inflated
        // view.
        getWindow().getAttributes().gravity = Gravity.CENTER;
        getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public MyProgressDialog setMessage(String message) {
        // findViewById returns null when the layout lacks the id, and the setter then does
        // nothing.
        if (null != mMassage) {
            mMassage.setText(message);
        }
        return this;
    }

    public MyProgressDialog setTitle(String title) {
        if (null != mTitle) {
            mTitle.setText(title);
        }
        return this;
    }
}
