/*
 * Shows a centered, content-sized progress dialog with a fixed style, built from one inflated
 * layout whose title and message views are cached and filled by chainable setters; each setter
 * skips its write when its view was not found.
 */
package com.mm.android.direct.gdmsspad.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.R;

public class MyProgressDialog extends Dialog {

    private TextView mTitle;
    private TextView mMassage;
    
    public MyProgressDialog(Context context){
        super(context, R.style.myDialogActivity);
        init();
    }
    
    public MyProgressDialog(Context context, int theme){
        this(context);
    }
    
    private void init() {
        View mDialogView = View.inflate(getContext(), R.layout.common_progress_dialog_layout, null);
        setContentView(mDialogView);
        mTitle = (TextView) mDialogView.findViewById(R.id.dialog_title);
        mMassage = (TextView) mDialogView.findViewById(R.id.dialog_massage);
        // The gravity is changed in the window's attribute object and then applied by setLayout,
        // which also sizes the window to wrap its content.
        this.getWindow().getAttributes().gravity = Gravity.CENTER;
        this.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }
    
    public MyProgressDialog setMessage(String message) {
        if (mMassage != null) {
            mMassage.setText(message);
        }
        return this;
    }
    
    /**
     * A String argument resolves to this overload rather than Dialog.setTitle(CharSequence), so
     * the text goes to the layout's title view.
     */
    public MyProgressDialog setTitle(String title) {
        if (mTitle != null) {
            mTitle.setText(title);
        }
        return this;
    }

}
