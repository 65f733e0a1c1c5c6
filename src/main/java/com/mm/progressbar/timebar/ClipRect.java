package com.mm.progressbar.timebar;

/**
 * One recorded span on the time bar, in seconds from the bar's start date.
 */
public class ClipRect {

    private long mStart;
    private long mEnd;

    public ClipRect(long start, long end) {
        mStart = start;
        mEnd = end;
    }

    public long getStart() {
        return mStart;
    }

    public long getEnd() {
        return mEnd;
    }
}
