/*
 * Keeps the time span of a playback as begin and end calendars and maps it onto a seek bar of 1000
 * steps, keeping the bar position and the begin-time label in step. Playback code pushes time in
 * through setTimeSlices and setTime. Dragging by the user updates the label live and, on release,
 * reports the position to the listener as a fraction. Button taps are reported by index in
 * BUTTON_IDS order, and syncState copies the span, position, labels and button backgrounds from
 * another bar.
 */
package com.mm.android.direct.gdmsspad.localFile.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Control bar of a playback: time bar over the played time span (begin/current and end time)
 * and the buttons, reported by index: 0 snapshot, 1 slower, 2 play/pause, 3 faster, 4 sound, 5 close.
 * Subclasses inflate the layout that holds these views.
 */
public abstract class PlayBackControlBar extends RelativeLayout implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    public interface ControlListener {
        void onButtonClick(int index);

        void onStartSeek();

        void onSeekBarStop(float percent);
    }

    private static final int[] BUTTON_IDS = { R.id.snapshot_btn, R.id.slower_btn, R.id.play_btn,
            R.id.faster_btn, R.id.sound_btn, R.id.close_btn };
    /**
     * Seek bar resolution: progress divided by MAX gives the fraction of the span.
     */
    private static final int MAX = 1000;

    private final View[] mButtons = new View[BUTTON_IDS.length];
    /**
     * Last background resource set for each button, with 0 meaning none; syncState reads it to
     * copy backgrounds to another bar.
     */
    private final int[] mBtnBackgrounds = new int[BUTTON_IDS.length];
    private TextView mBeginText;
    private TextView mEndText;
    private SeekBar mSeekBar;
    private Calendar mBegin;
    private Calendar mEnd;
    /**
     * True between the start and the end of a touch on the seek bar.
     */
    private boolean mIsDragging;
    private ControlListener mListener;
    private final SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm:ss");

    public PlayBackControlBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
        mBeginText = (TextView) findViewById(R.id.begin_time);
        mEndText = (TextView) findViewById(R.id.end_time);
        mSeekBar = (SeekBar) findViewById(R.id.seekbar_bar);
        mSeekBar.setMax(MAX);
        mSeekBar.setOnSeekBarChangeListener(this);
        for (int i = 0; i < BUTTON_IDS.length; i++) {
            mButtons[i] = findViewById(BUTTON_IDS[i]);
            // A layout may leave out some buttons. Missing buttons are skipped here and in
            // setBtnBackground.
            if (mButtons[i] != null) {
                mButtons[i].setOnClickListener(this);
            }
        }
        // Starts with no span, so release reports and live label updates stay off until
        // setTimeSlices is called.
        clear();
    }

    protected abstract void inflateLayout();

    public void setControlListener(ControlListener listener) {
        mListener = listener;
    }

    public void setBtnBackground(int index, int resId) {
        mBtnBackgrounds[index] = resId;
        if (mButtons[index] != null) {
            mButtons[index].setBackgroundResource(resId);
        }
    }

    /** Sets the time span of the bar: from the start of the first slice to the end of the last. */
    public void setTimeSlices(ArrayList<Pair<Calendar, Calendar>> slices) {
        if (slices == null || slices.isEmpty()) {
            return;
        }
        // Slices are taken in list order: begin is the first slice's start and end is the last
        // slice's end, with any gaps between slices included.
        mBegin = slices.get(0).first;
        mEnd = slices.get(slices.size() - 1).second;
        mSeekBar.setProgress(0);
        mBeginText.setText(mFormat.format(mBegin.getTime()));
        mEndText.setText(mFormat.format(mEnd.getTime()));
    }

    public Calendar getBeginTime() {
        return mBegin;
    }

    /** The time at the given fraction (0..1) of the bar. */
    public Calendar getTime(float percent) {
        // Needs a span to be set first. For example, begin 10:00:00, end 10:10:00 and 0.5 give
        // 10:05:00.
        Calendar calendar = (Calendar) mBegin.clone();
        calendar.setTimeInMillis(mBegin.getTimeInMillis()
                + (long) ((mEnd.getTimeInMillis() - mBegin.getTimeInMillis()) * percent));
        return calendar;
    }

    /** Moves the bar to the given played time. */
    public void setTime(Calendar time) {
        if (mBegin == null || mEnd == null) {
            return;
        }
        long span = mEnd.getTimeInMillis() - mBegin.getTimeInMillis();
        long pos = time.getTimeInMillis() - mBegin.getTimeInMillis();
        // For example, a span of 600000 ms with 150000 ms elapsed gives 150000*1000/600000 = 250.
        // An empty or negative span puts the bar at 0.
        setTimeProgress(span <= 0 ? 0 : (int) (pos * MAX / span));
        mBeginText.setText(mFormat.format(time.getTime()));
    }

    public void setTimeProgress(int progress) {
        mSeekBar.setProgress(progress);
    }

    public boolean isDragging() {
        return mIsDragging;
    }

    public void clear() {
        mBegin = null;
        mEnd = null;
        mSeekBar.setProgress(0);
        mBeginText.setText("00:00:00");
        mEndText.setText("00:00:00");
    }

    /** Takes over the state of the bar shown before (on a change of orientation). */
    public void syncState(PlayBackControlBar other) {
        mBegin = other.mBegin;
        mEnd = other.mEnd;
        mSeekBar.setProgress(other.mSeekBar.getProgress());
        mBeginText.setText(other.mBeginText.getText());
        mEndText.setText(other.mEndText.getText());
        // A background never set on the other bar (0) leaves this bar's own background unchanged.
        for (int i = 0; i < mBtnBackgrounds.length; i++) {
            if (other.mBtnBackgrounds[i] != 0) {
                setBtnBackground(i, other.mBtnBackgrounds[i]);
            }
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < mButtons.length; i++) {
            // Matches the view by identity, so the index sent is the button's position in
            // BUTTON_IDS.
            if (mButtons[i] == v && mListener != null) {
                mListener.onButtonClick(i);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags change the label here, showing the time under the thumb; after a
        // programmatic setProgress, setTime sets the label instead.
        if (fromUser && mBegin != null && mEnd != null) {
            mBeginText.setText(mFormat.format(getTime((float) progress / MAX).getTime()));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mIsDragging = true;
        if (mListener != null) {
            mListener.onStartSeek();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mIsDragging = false;
        // The fraction is reported only when a span is set; for example, progress 250 gives 0.25.
        if (mListener != null && mBegin != null) {
            mListener.onSeekBarStop((float) seekBar.getProgress() / MAX);
        }
    }
}
