/*
 * Shows one collapsible group of a two-level selection list: a header row with the group name, a
 * fold arrow and a check icon, above a grid of child elements drawn by an inner adapter. The
 * shared state is the header ListElement and the child ListElements, whose select, allSelect and
 * expanded flags are changed here when the user taps a cell or the header check. After each change
 * the view redraws and reports to the listeners a parent registers. The grid listener's
 * isCanSelect and itemCancel let an outside counter approve new selections and release cancelled
 * ones. Of the constructors, only the one taking a title and a list fills the data, the header and
 * the adapter.
 */
package com.mm.android.direct.gdmsspad.widget.ExpendListView;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.ListElement;
import com.mm.android.direct.gdmsspad.R;
import com.mm.common.baseClass.BaseImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Iterator;

public class ExpendItemView extends LinearLayout implements android.view.View.OnClickListener, AdapterView.OnItemClickListener
{
    /**
     * Feeds mData to the grid. Each cell shows the element name, a checked or unchecked icon, and
     * either a layout picture in view mode or an image loaded from the element's file path.
     */
    private class ExpendBaseAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return mData.isEmpty() ? 0 : mData.size();
        }

        @Override
        public ListElement getItem(int position)
        {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder = null;
            // A cell is inflated only when the grid offers no recycled view. The holder is stored
            // as the view's tag, so recycled cells skip the findViewById lookups.
            if (convertView == null)
            {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.cameralist_grid_channel_item, null);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.channel_image);
                holder.check = (ImageView) convertView.findViewById(R.id.channel_checked);
                holder.name = (TextView) convertView.findViewById(R.id.channel_name);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            ListElement ele = getItem(position);
            holder.name.setText(ele.getName());
            if (ele.isSelect())
            {
                holder.check.setImageResource(R.drawable.cameralist_body_check_h);
            }
            else
            {
                holder.check.setImageResource(R.drawable.cameralist_body_check_n);
            }

            // In view mode the picture is a fixed drawable chosen by the element's number, and no
            // image loading happens.
            if (mIsViewMode)
            {
                holder.image.setBackgroundResource(getSplitImage(ele.getNum()));
            }
            else
            {
                // holder.url remembers the path this recycled cell showed last. Reusing the cell
                // for the same path loads with mDefaultOptions and keeps the current picture. A
                // new path uses mResetOptions, which clears the view first so the previous
                // element's image is not left showing while the new one loads.
                boolean isReflush = true;
                if (holder.url.equals(getItem(position).getFilePath()))
                {
                    isReflush = false;
                }

                holder.url = getItem(position).getFilePath();
                BaseImageLoader.display(mContext,
                        holder.image,
                        holder.url,
                        isReflush ? mResetOptions : mDefaultOptions);
            }

            return convertView;
        }

        class ViewHolder
        {
            TextView name;
            ImageView image;
            ImageView check;
            String url = "";
        }

    }

    private Context mContext;

    private onGridItemClickListener mItemListener = null;

    private onItemHeaderClickListener mHeaderListener = null;

    private onItemCheckClickListener mCheckListener = null;

    private ArrayList<ListElement> mData;

    private ExpendBaseAdapter mAdapter;

    private View mTitleView;

    private TextView mTitleTextView;

    private ImageView mTitleArrow;

    private ImageView mTitleCheck;

    private BaseGridView mGridView;

    /**
     * Header element of the group. syncItemCheck, setAllSelected and setExpended write its flags.
     */
    private ListElement mTitle;

    /**
     * Copied from the header at construction and passed unchanged to the header and check
     * listeners.
     */
    private int mPosition;

    /**
     * Cached count of selected children. syncItemCheck recounts it, setAllSelected sets it, and
     * changeSelectNum shifts it.
     */
    private int select_num = 0;

    private boolean mIsViewMode;

    private DisplayImageOptions mDefaultOptions;

    private DisplayImageOptions mResetOptions;

    public ExpendItemView(Context context)
    {
        super(context);
        mContext = context;
        inflateLayout();
    }

    public ExpendItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        inflateLayout();
    }

    public ExpendItemView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        mContext = context;
        inflateLayout();
    }

    public ExpendItemView(Context context, ListElement title, ArrayList<ListElement> data)
    {
        super(context);
        mContext = context;
        mData = data;
        mTitle = title;
        // mTitle must be non-null here, and the position is fixed from this point on.
        mPosition = mTitle.getPosition();

        // Views must exist before setViewDates writes the title text and attaches the adapter that
        // initDates creates.
        inflateLayout();
        initDates();
        setViewDates();

    }

    /**
     * Maps a split count to a drawable; 4, 6, 9 and 16 have their own drawables, and any other
     * value, for example 8, falls back to the no-video drawable.
     */
    private int getSplitImage(int mode)
    {
        int resid = R.drawable.cameralist_body_novideo_n;

        switch (mode)
        {
        case 4:
            resid = R.drawable.cameralist_body_four_n;
            break;
        case 6:
            resid = R.drawable.cameralist_body_six_n;
            break;
        case 9:
            resid = R.drawable.cameralist_body_nine_n;
            break;
        case 16:
            resid = R.drawable.cameralist_body_sixteen_n;
            break;
        default:
            break;
        }

        return resid;
    }

    private void inflateLayout()
    {
        // Failed loads show the no-video drawable, and RGB_565 uses two bytes per pixel instead of
        // the four of ARGB_8888.
        mDefaultOptions = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.cameralist_body_novideo_n)
                .cacheInMemory().bitmapConfig(Bitmap.Config.RGB_565).build();

        mResetOptions = new DisplayImageOptions.Builder().cloneFrom(mDefaultOptions).resetViewBeforeLoading().build();

        LayoutInflater.from(getContext()).inflate(R.layout.expend_listview_item, this);
        mTitleView = findViewById(R.id.title_layout);
        mTitleTextView = (TextView) findViewById(R.id.device_item_desc);
        mTitleArrow = (ImageView) findViewById(R.id.device_icon);
        mTitleArrow.setBackgroundResource(R.drawable.cameralist_fold);
        // The view with id device_arrow serves as the header's check box, and onClick sends that
        // id to the check listener.
        mTitleCheck = (ImageView) findViewById(R.id.device_arrow);
        mTitleCheck.setImageResource(R.drawable.cameralist_body_check_n);
        mGridView = (BaseGridView) findViewById(R.id.grid);

        mGridView.setOnItemClickListener(this);
        mTitleView.setOnClickListener(this);

        mTitleCheck.setOnClickListener(this);
    }

    /**
     * Creates the adapter and adds the number of selected children to select_num. select_num is
     * not zeroed here.
     */
    private void initDates()
    {
        mAdapter = new ExpendBaseAdapter();
        Iterator<ListElement> iter = mData.iterator();
        while (iter.hasNext())
        {
            ListElement ele = iter.next();
            if (ele.isSelect())
            {
                select_num++;
            }
        }
    }

    private void setViewDates()
    {
        mTitleTextView.setText(mTitle.getName());

        mGridView.setAdapter(mAdapter);
    }

    /**
     * Recounts selected children and makes the header match. The header is checked only when every
     * child is selected and at least one child exists: 3 of 3 checks it, while 2 of 3 or an empty
     * group unchecks it.
     */
    private void syncItemCheck()
    {
        select_num = 0;
        Iterator<ListElement> iter = mData.iterator();
        while (iter.hasNext())
        {
            ListElement ele = iter.next();
            if (ele.isSelect())
            {
                select_num++;
            }
        }
        if (select_num == (mData.size()) && (select_num != 0))
        {
            mTitle.setAllSelect(true);
            mTitle.setSelect(true);
            mTitleCheck.setImageResource(R.drawable.cameralist_body_check_h);
        }
        else
        {
            mTitle.setAllSelect(false);
            mTitle.setSelect(false);
            mTitleCheck.setImageResource(R.drawable.cameralist_body_check_n);
        }
    }

    /**
     * Shifts the cached count without recounting; a negative num lowers it.
     */
    public void changeSelectNum(int num)
    {
        select_num += num;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        // A header tap only reports the position; expanding or collapsing is left to the listener.
        case R.id.title_layout:
            if (mHeaderListener != null)
            {
                mHeaderListener.onItemHeaderClick(mPosition);
            }
            break;
        case R.id.device_arrow:
            if (mCheckListener != null)
            {
                mCheckListener.onItemCheckClick(mPosition);
            }
            break;
        default:
            break;
        }

    }

    /**
     * Deselecting a selected child reports itemCancel(1) before the flip. Selecting first asks
     * isCanSelect(1), and a refusal returns with nothing changed or redrawn. After the flip,
     * refresh recounts and updates the header, then the listener gets the title and the child.
     */
    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id)
    {
        ListElement temp = mAdapter.getItem(position);
        if (temp.isSelect()&&(select_num>0))
        {
            if (mItemListener != null)
            {
                mItemListener.itemCancel(1);
            }
        }
        else
        {
            if ((mItemListener != null) && (!mItemListener.isCanSelect(1)))
            {
                return;
            }
        }
        temp.setSelect(temp.isSelect() ? false : true);
        refresh();

        if (mItemListener != null)
        {
            mItemListener.onGridItemClick(mTitle, temp);
        }
    }

    /**
     * Redraws the cells, resyncs the header check from the children, and reapplies the title's
     * expanded flag so grid visibility and arrow match it.
     */
    public void refresh()
    {
        mAdapter.notifyDataSetChanged();
        syncItemCheck();
        setExpended(mTitle.isExpanded());
    }

    /**
     * Selecting asks approval only for children not yet selected. With 10 children and 4 selected,
     * it calls isCanSelect(6), and a refusal leaves everything unchanged.
     */
    public void setAllSelected(boolean isSelected)
    {
        if (isSelected && (mItemListener != null) && (!mItemListener.isCanSelect(mData.size() - select_num)))
        {
           return;
        }
        
        for (int i = 0; i < mData.size(); i++)
        {
            mData.get(i).setSelect(isSelected);
        }
        mTitle.setAllSelect(isSelected);
        mTitle.setSelect(isSelected);
        // After the two setters above, this equals isSelected.
        if (mTitle.isAllSelect())
        {
            select_num = mData.size();
            mTitleCheck.setImageResource(R.drawable.cameralist_body_check_h);
        }
        else{
            // itemCancel has to read select_num before it is zeroed below, so the outside counter
            // releases every child that was selected.
            if (mItemListener != null)
            {
                mItemListener.itemCancel(select_num);
            }
            mTitleCheck.setImageResource(R.drawable.cameralist_body_check_n);
            select_num=0;
        }   
        mAdapter.notifyDataSetChanged();
     
    }

    public void setElementData(ArrayList<ListElement> data)
    {
        mData = data;
        initDates();
        setViewDates();
    }

    /**
     * GONE takes the grid out of layout entirely. The flag is written back to the title so later
     * refresh calls keep this state.
     */
    public void setExpended(boolean isExpended)
    {
        if (!isExpended)
        {
            mGridView.setVisibility(View.GONE);
            mTitleArrow.setBackgroundResource(R.drawable.cameralist_fold);
        }
        else
        {
            mGridView.setVisibility(View.VISIBLE);
            mTitleArrow.setBackgroundResource(R.drawable.cameralist_unfold);
        }

        mTitle.setExpanded(isExpended);
    }

    /**
     * Read on every getView call, so the change shows at the next redraw.
     */
    public void setIsViewMode(boolean isViewMode)
    {
        mIsViewMode = isViewMode;
    }

    public void setNumColumns(int num)
    {
        mGridView.setNumColumns(num);
    }

    public void setOnGridItemClickListener(onGridItemClickListener listener)
    {
        mItemListener = listener;
    }

    public void setOnItemCheckClickListener(onItemCheckClickListener listener)
    {
        mCheckListener = listener;
    }

    public void setOnItemHeaderClickListener(onItemHeaderClickListener listener)
    {
        mHeaderListener = listener;
    }

    /**
     * Stores the text on the title as its parent name as well as showing it.
     */
    public void setTitleText(String text)
    {
        mTitle.setParentName(text);
        mTitleTextView.setText(text);
    }

    /**
     * isCanSelect(num) asks whether num more selections fit, and itemCancel(num) reports num
     * selections removed.
     */
    public interface onGridItemClickListener
    {
        void onGridItemClick(ListElement title, ListElement element);

        boolean isCanSelect(int num);

        void itemCancel(int num);
    }

    public interface onItemCheckClickListener
    {
        void onItemCheckClick(int position);
    }

    public interface onItemHeaderClickListener
    {
        void onItemHeaderClick(int position);
    }
}
