/*
 * Inflates its own layout as the popup content. Export progress shows as a read-only bar from 0 to
 * 100 with a percent label. Taps on the close button are forwarded to a listener set by the owner.
 */
package com.mm.android.direct.gdmsspad.localFile.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.R;

/**
 * Popup that shows the progress of the export of local records to MP4, with a close button
 * that cancels the export.
 */
public class ExportPopWindow extends PopupWindow {

    public interface onCloseClickListener {
        void onCloseClick();
    }

    private Context mContext;
    private TextView mText;
    private SeekBar mSeekBar;
    private onCloseClickListener mListener;

    public ExportPopWindow(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.localfile_export_pop, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mContext = context;
        View root = getContentView();
        mText = (TextView) root.findViewById(R.id.text);
        mSeekBar = (SeekBar) root.findViewById(R.id.seekbar);
        mSeekBar.setMax(100);
        // Disabled so that the user cannot drag it; progress changes only through update.
        mSeekBar.setEnabled(false);
        root.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the close button does nothing, because this class never
                // dismisses the popup itself.
                if (mListener != null) {
                    mListener.onCloseClick();
                }
            }
        });
        update(0);
    }

    public void setOnCloseClickListener(onCloseClickListener listener) {
        mListener = listener;
    }

    /** @param progress export progress in percent */
    public void update(float progress) {
        // The value is truncated, not rounded, in both the bar and the label; for example, 42.9
        // shows as 42%.
        mSeekBar.setProgress((int) progress);
        mText.setText(mContext.getString(R.string.mp4_converting) + " " + (int) progress + "%");
    }
}
