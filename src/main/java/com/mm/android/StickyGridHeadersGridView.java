/*
 * HeadersAdapter flattens the wrapped data into grid positions of three kinds: a header cell
 * padded with fillers to end its row, the items, and fillers that end each section's last row. Two
 * parallel arrays give every position its kind and a data position in its own section, and they
 * are rebuilt when the data or the column count changes. The click wrappers use these arrays to
 * map clicks back to data positions, and dispatchDraw uses them to draw the sticky header over the
 * children.
 */
package com.mm.android;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * GridView with section headers. The items of a StickyGridHeadersSimpleAdapter are grouped by getHeaderId; each
 * group starts on a new row under a header that spans the whole row. The header of the group at the top stays on
 * top while the group scrolls. Item clicks report the position in the given adapter.
 */
public class StickyGridHeadersGridView extends GridView {

    private static final int KIND_ITEM = 0;
    private static final int KIND_HEADER = 1;
    private static final int KIND_FILLER = 2;

    private HeadersAdapter mHeadersAdapter;
    private boolean mHeadersIgnorePadding;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    /**
     * Passed back as convertView for the sticky header on each draw. It is cleared for a new
     * adapter so that a view from the old adapter is not reused.
     */
    private View mStickyHeader;

    public StickyGridHeadersGridView(Context context) {
        this(context, null);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.gridViewStyle);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // headers are drawn across the row, beyond the bounds of their cell
        setClipChildren(false);
    }

    public void setHeadersIgnorePadding(boolean ignore) {
        mHeadersIgnorePadding = ignore;
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Only this adapter type is wrapped; any other adapter is used as is, with positions
        // unchanged.
        if (adapter instanceof StickyGridHeadersSimpleAdapter) {
            mHeadersAdapter = new HeadersAdapter((StickyGridHeadersSimpleAdapter) adapter);
            mStickyHeader = null;
            super.setAdapter(mHeadersAdapter);
        } else {
            mHeadersAdapter = null;
            super.setAdapter(adapter);
        }
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        // The wrapper reads the field at click time. Header and filler cells map to -1 and are not
        // reported.
        super.setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int dataPos = toDataPosition(position);
                if (dataPos >= 0) {
                    mOnItemClickListener.onItemClick(parent, view, dataPos, id);
                }
            }
        });
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
        super.setOnItemLongClickListener(listener == null ? null : new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                int dataPos = toDataPosition(position);
                return dataPos >= 0 && mOnItemLongClickListener.onItemLongClick(parent, view, dataPos, id);
            }
        });
    }

    /** Position in the given adapter of a grid position; -1 for header and filler cells */
    private int toDataPosition(int position) {
        if (mHeadersAdapter == null) {
            return position;
        }
        return mHeadersAdapter.getKind(position) == KIND_ITEM ? mHeadersAdapter.mDataPos[position] : -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The column count is known only after measuring, so rows are rebuilt and measured again
        // when it differs. A new HeadersAdapter starts at one column, so the first measure of a
        // multi-column grid takes this path.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int columns = getNumColumns();
        if (mHeadersAdapter != null && columns > 0 && columns != mHeadersAdapter.mColumns) {
            mHeadersAdapter.mColumns = columns;
            mHeadersAdapter.build();
            mHeadersAdapter.notifyDataSetChanged();
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private int getHeaderWidth(int fallback) {
        // Example: a 720-pixel-wide grid with 16 pixels of padding per side gives 688, or 720 when
        // padding is ignored. Before layout the width is 0 and the fallback is used.
        int width = mHeadersIgnorePadding ? getWidth() : getWidth() - getPaddingLeft() - getPaddingRight();
        return width > 0 ? width : fallback;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeadersAdapter == null || getChildCount() == 0) {
            return;
        }
        int first = getFirstVisiblePosition();
        View firstChild = getChildAt(0);
        // Nothing is drawn when the top row is a header row still fully below the top padding, or
        // when the first position is out of range.
        if (first >= mHeadersAdapter.getCount()
                || (mHeadersAdapter.getKind(first) == KIND_HEADER && firstChild.getTop() >= getPaddingTop())) {
            return;
        }
        // the header of the section at the top, pushed up by the next section's header
        int nextTop = Integer.MAX_VALUE;
        // Child i shows position first + i. The first header below the top row is what pushes the
        // sticky header up.
        for (int i = 1; i < getChildCount(); i++) {
            if (mHeadersAdapter.getKind(first + i) == KIND_HEADER) {
                nextTop = getChildAt(i).getTop();
                break;
            }
        }
        // Every position, fillers included, holds a data position from its own section, so the top
        // row yields the header of the section on screen.
        mStickyHeader = mHeadersAdapter.mInner.getHeaderView(mHeadersAdapter.mDataPos[first], mStickyHeader, this);
        int width = getHeaderWidth(getWidth());
        mStickyHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = mStickyHeader.getMeasuredHeight();
        mStickyHeader.layout(0, 0, width, height);
        // Example: top padding 0, header height 40 and the next header at 25 give top -15, sliding
        // the sticky header up by 15 pixels. With no header below, nextTop stays at MAX_VALUE and
        // the header rests at the top padding.
        int top = Math.min(getPaddingTop(), nextTop - height);
        // The header is not in the view tree, so it is laid out at 0,0 and drawn through a shifted
        // canvas.
        canvas.save();
        canvas.translate(mHeadersIgnorePadding ? 0 : getPaddingLeft(), top);
        mStickyHeader.draw(canvas);
        canvas.restore();
    }

    /** Cell that holds a header; lays the header across the whole row */
    private class HeaderCell extends FrameLayout {

        HeaderCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The cell keeps its column width while the header inside is measured at the full row
            // width; the header's height sets the cell's height.
            int cellWidth = MeasureSpec.getSize(widthMeasureSpec);
            View child = getChildAt(0);
            int height = 0;
            if (child != null) {
                child.measure(MeasureSpec.makeMeasureSpec(getHeaderWidth(cellWidth), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = child.getMeasuredHeight();
            }
            setMeasuredDimension(cellWidth, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            View child = getChildAt(0);
            if (child != null) {
                // l is the cell's left edge in the grid. Subtracting it places the header at the
                // grid's content edge, or at its outer edge when padding is ignored.
                int left = (mHeadersIgnorePadding ? 0 : StickyGridHeadersGridView.this.getPaddingLeft()) - l;
                child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            }
        }
    }

    /** Empty cell that completes a row; as high as the first cell of its row */
    private static class FillerView extends View {
        View mTarget;

        FillerView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                    mTarget == null ? 0 : mTarget.getMeasuredHeight());
        }
    }

    /** Puts a header row before each section and fillers after its last item */
    private class HeadersAdapter extends BaseAdapter {
        final StickyGridHeadersSimpleAdapter mInner;
        /**
         * Starts at 1, for which fillRow adds nothing, until onMeasure sets the real count.
         */
        int mColumns = 1;
        int[] mKind = new int[0];
        int[] mDataPos = new int[0];
        int mCount;
        /**
         * Set by getView to the view at column 0 of the row being built and read by that row's
         * fillers. This relies on a row's first cell being created before its other cells.
         */
        View mRowFirstView;

        HeadersAdapter(StickyGridHeadersSimpleAdapter inner) {
            mInner = inner;
            // A data change rebuilds the arrays before the grid is notified, so the grid reads
            // counts that match the new data.
            mInner.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    build();
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    build();
                    notifyDataSetInvalidated();
                }
            });
            build();
        }

        /**
         * Example with 3 columns and header ids A A A A B: header at 0, fillers 1-2, items 0-3 at
         * 3-6, fillers 7-8, the header for item 4 at 9, fillers 10-11, item 4 at 12, and fillers
         * 13-14, 15 positions in all. The arrays keep their capacity; only mCount restarts.
         */
        void build() {
            mCount = 0;
            int n = mInner.getCount();
            long lastId = 0;
            for (int i = 0; i < n; i++) {
                long id = mInner.getHeaderId(i);
                // Testing i == 0 makes the first item open a section whatever its header id, since
                // lastId starts at 0.
                if (i == 0 || id != lastId) {
                    if (i > 0) {
                        fillRow(i - 1);
                    }
                    add(KIND_HEADER, i);
                    fillRow(i);
                    lastId = id;
                }
                add(KIND_ITEM, i);
            }
            if (n > 0) {
                fillRow(n - 1);
            }
        }

        private void fillRow(int dataPos) {
            while (mCount % mColumns != 0) {
                add(KIND_FILLER, dataPos);
            }
        }

        private void add(int kind, int dataPos) {
            if (mCount == mKind.length) {
                // Capacity grows to twice the count plus 16: 16, then 48, then 112, and so on.
                int[] kinds = new int[mCount * 2 + 16];
                int[] positions = new int[mCount * 2 + 16];
                System.arraycopy(mKind, 0, kinds, 0, mCount);
                System.arraycopy(mDataPos, 0, positions, 0, mCount);
                mKind = kinds;
                mDataPos = positions;
            }
            mKind[mCount] = kind;
            mDataPos[mCount] = dataPos;
            mCount++;
        }

        int getKind(int position) {
            return position >= 0 && position < mCount ? mKind[position] : KIND_FILLER;
        }

        @Override
        public int getCount() {
            return mCount;
        }

        @Override
        public Object getItem(int position) {
            return getKind(position) == KIND_ITEM ? mInner.getItem(mDataPos[position]) : null;
        }

        @Override
        public long getItemId(int position) {
            return getKind(position) == KIND_ITEM ? mInner.getItemId(mDataPos[position]) : -1;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Headers and fillers are disabled, so the grid has to ask isEnabled for each
            // position.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return getKind(position) == KIND_ITEM && mInner.isEnabled(mDataPos[position]);
        }

        @Override
        public int getViewTypeCount() {
            // Two view types follow the wrapped adapter's own: headers get its type count and
            // fillers that count plus one. Example: with 2 item types, headers are type 2 and
            // fillers type 3.
            return mInner.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            int kind = getKind(position);
            if (kind == KIND_ITEM) {
                return mInner.getItemViewType(mDataPos[position]);
            }
            return mInner.getViewTypeCount() + (kind == KIND_HEADER ? 0 : 1);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int kind = getKind(position);
            if (kind == KIND_HEADER) {
                // The header already in the cell is offered to the wrapped adapter for reuse and
                // is swapped only when a different view comes back.
                HeaderCell cell = convertView instanceof HeaderCell ? (HeaderCell) convertView
                        : new HeaderCell(parent.getContext());
                View old = cell.getChildCount() > 0 ? cell.getChildAt(0) : null;
                View header = mInner.getHeaderView(mDataPos[position], old, cell);
                if (header != old) {
                    cell.removeAllViews();
                    cell.addView(header);
                }
                mRowFirstView = cell;
                return cell;
            }
            if (kind == KIND_FILLER) {
                FillerView filler = convertView instanceof FillerView ? (FillerView) convertView
                        : new FillerView(parent.getContext());
                filler.mTarget = mRowFirstView;
                return filler;
            }
            View view = mInner.getView(mDataPos[position], convertView, parent);
            // Items at column 0 start a row. Headers always sit at column 0 because build fills
            // every row before adding a header.
            if (position % mColumns == 0) {
                mRowFirstView = view;
            }
            return view;
        }
    }
}
