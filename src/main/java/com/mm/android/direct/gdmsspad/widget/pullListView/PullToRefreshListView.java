/*
 * Adds a pull-to-refresh header to a ListView. A negative top padding equal to the header's
 * measured height hides it. onTouchEvent reveals it in step with the finger and moves mState among
 * DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING. Releasing in RELEASE_TO_REFRESH shows
 * the progress bar and calls the listener. The list then stays in REFRESHING, ignoring further
 * pulls, until onRefreshComplete is called. Without a listener set, touches pass straight to the
 * ListView.
 */
package com.mm.android.direct.gdmsspad.widget.pullListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.mm.android.direct.gdmsspad.R;

/**
 * ListView with a pull header: pulled down from the top past the header's height and released, it shows a
 * progress and calls the OnRefreshListener until onRefreshComplete(). The header is list row 0.
 */
public class PullToRefreshListView extends ListView {

    private static final int DONE = 0;
    private static final int PULL_TO_REFRESH = 1;
    private static final int RELEASE_TO_REFRESH = 2;
    private static final int REFRESHING = 3;
    // the header moves by a third of the finger's way
    private static final int RATIO = 3;

    private View mHeadView;
    private ImageView mArrowImageView;
    private ProgressBar mProgressBar;
    private int mHeadHeight;
    /**
     * Current header state; changeHeaderView and changeArrow draw the header from it.
     */
    private int mState = DONE;
    /**
     * True once a gesture has started with row 0 visible; mStartY is then the baseline for the
     * pull distance.
     */
    private boolean mRecording;
    private int mStartY;
    private OnRefreshListener mRefreshListener;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public PullToRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mHeadView = LayoutInflater.from(context).inflate(R.layout.pull_listview_head_layout, this, false);
        mArrowImageView = (ImageView) mHeadView.findViewById(R.id.head_arrowImageView);
        mProgressBar = (ProgressBar) mHeadView.findViewById(R.id.head_progressBar);
        // Measured unconstrained before it is added, because its height is needed at once to hide
        // the header.
        mHeadView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mHeadHeight = mHeadView.getMeasuredHeight();
        mHeadView.setPadding(0, -mHeadHeight, 0, 0);
        // Added as a non-selectable header with no data, so it is row 0 and the list positions of
        // adapter items shift by one.
        addHeaderView(mHeadView, null, false);
        changeHeaderView();
    }

    public void setonRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void onRefreshComplete() {
        mState = DONE;
        changeHeaderView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mRefreshListener != null) {
            int y = (int) event.getY();
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Pulls are only tracked when the list is at its top.
                if (getFirstVisiblePosition() == 0) {
                    mRecording = true;
                    mStartY = y;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Starts tracking mid-gesture when a scroll brings row 0 into view, so the pull is
                // measured from that point.
                if (!mRecording && getFirstVisiblePosition() == 0) {
                    mRecording = true;
                    mStartY = y;
                }
                if (mRecording && mState != REFRESHING) {
                    // Example with a 60 px header: a 240 px drag gives pull 80, which reaches the
                    // height, so the state is RELEASE_TO_REFRESH with top padding 20. A 90 px drag
                    // gives pull 30, PULL_TO_REFRESH and padding -30.
                    int pull = (y - mStartY) / RATIO;
                    if (pull > 0) {
                        mState = pull >= mHeadHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
                        mHeadView.setPadding(0, pull - mHeadHeight, 0, 0);
                        changeArrow();
                        // Keeps the list pinned to the top while the header grows. Returning true
                        // stops the ListView from also scrolling on the same move.
                        setSelection(0);
                        return true;
                    } else if (mState != DONE) {
                        mState = DONE;
                        changeHeaderView();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release past the threshold starts the refresh; the header stays fully shown at
                // padding 0 until onRefreshComplete.
                if (mState == RELEASE_TO_REFRESH) {
                    mState = REFRESHING;
                    changeHeaderView();
                    mRefreshListener.onRefresh();
                } else if (mState == PULL_TO_REFRESH) {
                    mState = DONE;
                    changeHeaderView();
                }
                // Tracking ends with every gesture, so the next one needs row 0 visible again.
                mRecording = false;
                break;
            default:
                break;
            }
        }
        // Reached for every event except a growing pull, so normal scrolling and clicks still
        // work.
        return super.onTouchEvent(event);
    }

    /**
     * Used while pulling: the arrow image swaps to show that releasing will now refresh.
     */
    private void changeArrow() {
        mProgressBar.setVisibility(View.GONE);
        mArrowImageView.setVisibility(View.VISIBLE);
        mArrowImageView.setImageResource(mState == RELEASE_TO_REFRESH ? R.drawable.common_body_refreshup_n
                : R.drawable.common_body_refreshdown_n);
    }

    /**
     * Used for settled states. REFRESHING shows the progress bar with the header fully visible;
     * every other state hides the header and resets the arrow.
     */
    private void changeHeaderView() {
        if (mState == REFRESHING) {
            mHeadView.setPadding(0, 0, 0, 0);
            mProgressBar.setVisibility(View.VISIBLE);
            mArrowImageView.setVisibility(View.GONE);
        } else {
            mHeadView.setPadding(0, -mHeadHeight, 0, 0);
            mProgressBar.setVisibility(View.GONE);
            mArrowImageView.setVisibility(View.VISIBLE);
            mArrowImageView.setImageResource(R.drawable.common_body_refreshdown_n);
        }
    }
}
