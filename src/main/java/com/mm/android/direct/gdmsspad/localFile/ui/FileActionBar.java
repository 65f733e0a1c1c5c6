/*
 * Inflates three actions into itself and routes button taps to one listener. Share and export go
 * straight through. Delete first asks the listener whether anything is selected, then needs
 * confirmation in a dialog before onActionDelete is called. The activity given to setActivity
 * hosts that dialog, so it should be set before delete is tapped.
 */
package com.mm.android.direct.gdmsspad.localFile.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.localFile.GridBaseFragment;
import com.mm.android.direct.gdmsspad.widget.dialog.MyAlertDialog;

/**
 * Bottom bar of the local file grid in edit mode: share, delete, export.
 */
public class FileActionBar extends LinearLayout implements View.OnClickListener {

    public interface OnActionBarClickListener {
        void onActionShare();

        void onActionDelete();

        void onActionExport();

        /** whether anything is selected to act on */
        boolean onActionJudge();
    }

    /** items by index: 0 share, 1 delete, 2 export */
    private final View[] mItems;
    /**
     * Clickable buttons, in the same order as mItems. Visibility is set on the containers and the
     * enabled state on these buttons.
     */
    private final View[] mButtons;
    private Activity mActivity;
    private OnActionBarClickListener mListener;

    public FileActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.localfile_action_bar, this);
        mItems = new View[] { findViewById(R.id.share_ly), findViewById(R.id.delete_ly), findViewById(R.id.export_ly) };
        mButtons = new View[] { findViewById(R.id.share), findViewById(R.id.delete), findViewById(R.id.export) };
        for (View button : mButtons) {
            button.setOnClickListener(this);
        }
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void setOnActionBarClickListener(OnActionBarClickListener listener) {
        mListener = listener;
    }

    public void setBtnState(boolean enable) {
        for (View button : mButtons) {
            button.setEnabled(enable);
        }
    }

    /**
     * The index follows the order of mItems; a value outside 0..2 throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setItemVisibility(int index, int visibility) {
        mItems[index].setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        // Taps made before a listener is set are ignored.
        if (mListener == null) {
            return;
        }
        switch (v.getId()) {
        case R.id.share:
            mListener.onActionShare();
            break;
        case R.id.export:
            mListener.onActionExport();
            break;
        case R.id.delete:
            // If nothing is selected, no dialog appears and nothing is deleted.
            if (mListener.onActionJudge()) {
                GridBaseFragment.showConfirmAndCancelDialog(mActivity,
                        getContext().getString(R.string.common_msg_del_confirm),
                        new MyAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(MyAlertDialog dialog, int which) {
                                // Runs from the dialog's callback, so deletion waits for the
                                // user's answer in the dialog.
                                mListener.onActionDelete();
                            }
                        });
            }
            break;
        default:
            break;
        }
    }
}
