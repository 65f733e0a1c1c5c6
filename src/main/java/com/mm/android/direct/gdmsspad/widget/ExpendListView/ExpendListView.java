/*
 * Stacks one ExpendItemView per title in a vertical LinearLayout and ties the groups together.
 * Tapping a header closes the open group before toggling the tapped one. A change to a child's
 * selection is copied to elements with the same id in other groups. The shared counter
 * mTotalSelect keeps total selections within MAX_SELECTED. setListData builds the views;
 * setIsViewMode and setNumColumns must be called before it, because their values are copied into
 * each item only while initViews runs.
 */
package com.mm.android.direct.gdmsspad.widget.ExpendListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.mm.android.direct.gdmsspad.ListElement;
import com.mm.android.direct.gdmsspad.R;

import java.util.ArrayList;
import java.util.Iterator;

public class ExpendListView extends LinearLayout
{

    private Context mContext;

    private onItemHeaderClickListener mHeaderListener = null;

    private onItemHeaderCheckClickListener mCheckListener = null;

    private onGridItemClickListener mItemListener = null;

    /**
     * Index i holds the children of mTitle.get(i). Lookups such as items.get(ele.getPosition())
     * rely on each element's position equalling the index of its group.
     */
    private ArrayList<ArrayList<ListElement>> mChildList;

    private ArrayList<ListElement> mTitle;

    /**
     * One view per group, in the same order as mChildList.
     */
    private ArrayList<ExpendItemView> items = new ArrayList<ExpendItemView>();

    private onExpendItemClickListener mListener;

    private LinearLayout mListView;

    private int mNumColumns = 3;

    private boolean mIsViewMode;

    private boolean mIsFilterItem;

    private int MAX_SELECTED = 256;

    /**
     * Running selection total. isCanSelect reserves slots in it, itemCancel releases them, and
     * initViews resets it after building each item.
     */
    private int mTotalSelect = 0;

    public ExpendListView(Context context)
    {
        super(context);
        mContext = context;
        inflateLayout();

    }

    public ExpendListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        inflateLayout();
    }

    public ExpendListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        mContext = context;
        inflateLayout();
    }

    private void inflateLayout()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.expend_listview, this);
        mListView = (LinearLayout) findViewById(R.id.list);
    }

    /**
     * Each item gets its mode, columns and listeners before refresh, which syncs its header check
     * and expanded state from the data.
     */
    private void initViews()
    {
        for (int i = 0; i < mChildList.size(); i++)
        {
            ExpendItemView item = new ExpendItemView(mContext, mTitle.get(i), mChildList.get(i));
            item.setIsViewMode(mIsViewMode);
            item.setNumColumns(mNumColumns);
            item.setOnGridItemClickListener(new ExpendItemView.onGridItemClickListener()
            {
                @Override
                public void onGridItemClick(ListElement title, ListElement element)
                {
                    // Copies the clicked child's new state to same-id elements in other groups
                    // before notifying the outside listener.
                    synOtherView(element, false);
                    if (mItemListener != null)
                    {
                        mItemListener.onGridItemClick(title, element);
                    }
                }

                // Approval also reserves the slots. With a total of 254 and a maximum of 256, num
                // 2 gives 256, which passes and is committed. num 3 gives 257, which is refused,
                // leaves the total unchanged and fires selectOutofSize. A caller that gets true
                // must not add the count again.
                @Override
                public boolean isCanSelect(int num)
                {
                    boolean ret = true;
                    int temp = mTotalSelect + num;

                    if (temp > MAX_SELECTED)
                    {
                        ret = false;
                        if (mListener != null)
                        {
                            mListener.selectOutofSize();
                        }
                    }
                    else
                    {
                        mTotalSelect = temp;
                    }

                    return ret;
                }

                @Override
                public void itemCancel(int num)
                {
                    mTotalSelect -= num;
                }
            });
            item.setOnItemHeaderClickListener(new ExpendItemView.onItemHeaderClickListener()
            {

                @Override
                public void onItemHeaderClick(int position)
                {
                    // Finds the first expanded group. If it is a different group, it is collapsed;
                    // then the tapped group is toggled. Tapping the open header closes it, and
                    // tapping another header opens that group alone.
                    ListElement expanded_title = null;
                    
                    Iterator<ListElement> iter = mTitle.iterator();
                    while (iter.hasNext()){
                        ListElement ele = iter.next();
                        if (ele.isExpanded())
                        {
                            expanded_title=ele;
                            break;
                        }
                    }
                    
                    if ((expanded_title != null) && (expanded_title.isExpanded()))
                    {
                        if (expanded_title.getPosition() != position) // 已经展开了
                        {// 已经展开，点击其他标题
                            items.get(expanded_title.getPosition()).setExpended(false); // 合并
                        }
                    }
                    items.get(position).setExpended(!mTitle.get(position).isExpanded());

                    if (mHeaderListener != null)
                    {
                        mHeaderListener.onItemHeaderClick(mTitle.get(position));
                    }
                }
            });
            item.setOnItemCheckClickListener(new ExpendItemView.onItemCheckClickListener()
            {

                // Flips the whole group to the opposite of its all-selected state, then copies
                // each child's state to same-id elements elsewhere. The outside listener is told
                // last.
                @Override
                public void onItemCheckClick(int position)
                {
                    ListElement title = mTitle.get(position);
                    items.get(position).setAllSelected(!title.isAllSelect());
                    ArrayList<ListElement> lists = mChildList.get(position);
                    Iterator<ListElement> iter = lists.iterator();
                    while (iter.hasNext()){
                        ListElement ele=iter.next();
                        synOtherView(ele,false);
                    }
                    if (mCheckListener != null)
                    {
                        mCheckListener.onItemHeaderCheckClick(mTitle.get(position));
                    }
                }
            });
            items.add(item);
            mListView.addView(item);
            item.refresh();
            // Recomputed from actual selections after each item is added. With mIsFilterItem set,
            // an id selected in several groups counts once.
            mTotalSelect=getSelectedChannels().size();
        }
    }

    /**
     * Walks every group. The element itself is returned only when isSelected is true. Every other
     * element with the same id takes its select flag and is returned, so its group can be redrawn.
     */
    private ArrayList<ListElement> refreshChild(ListElement element, boolean isSelected)
    {
        ArrayList<ListElement> changeItem = new ArrayList<ListElement>();
        for (int i = 0; i < mChildList.size(); i++)// 所有的摄像头列表
        {
            Iterator<ListElement> iter = mChildList.get(i).iterator();
            while (iter.hasNext())
            {
                ListElement temp = iter.next();
                if (element == temp)
                {
                    if (isSelected)
                    {
                        changeItem.add(temp);
                    }
                }
                else
                {
                    if (temp.getId() == element.getId()) // 同一个摄像头在多个组中
                    {
                        temp.setSelect(element.isSelect());
                        changeItem.add(temp);
                    }
                }
            }
        }

        return changeItem;
    }

    public int getCount()
    {
        return mChildList.size();
    }
    
    public int getSelectCount(){
        return mTotalSelect;
    }

    /**
     * Collects selected children in group order. With mIsFilterItem set, only the first element of
     * each id is kept; a camera selected in two groups is listed once, and twice when filtering is
     * off.
     */
    public ArrayList<ListElement> getSelectedChannels()
    {
        ArrayList<ListElement> select_channel = new ArrayList<ListElement>();
        for (int i = 0; i < mChildList.size(); i++)
        {
            Iterator<ListElement> iter = mChildList.get(i).iterator();
            while (iter.hasNext())
            {
                ListElement temp = iter.next();
                if (temp.isSelect())
                {
                    boolean isAdd = true;
                    if (mIsFilterItem)
                    {
                        Iterator<ListElement> sub_iter = select_channel.iterator();
                        while (sub_iter.hasNext())
                        {
                            ListElement sub_temp = (ListElement) sub_iter.next();
                            if (temp.getId() == sub_temp.getId())
                            {
                                isAdd = false;
                                break;
                            }
                        }
                    }

                    if (isAdd)
                    {
                        select_channel.add(temp);
                    }
                }
            }
        }

        return select_channel;
    }

    public void refresh()
    {
        Iterator<ExpendItemView> iter = items.iterator();
        while (iter.hasNext())
        {
            iter.next().refresh();
        }
    }

    public void setIsFilterItem(boolean isfilter)
    {
        this.mIsFilterItem = isfilter;
    }

    public void setIsViewMode(boolean isViewMode)
    {
        mIsViewMode = isViewMode;
    }

    /**
     * Both lists are kept by reference, so item views change their elements in place.
     */
    public void setListData(ArrayList<ListElement> title, ArrayList<ArrayList<ListElement>> child)
    {
        mTitle = title;
        mChildList = child;
        initViews();
    }

    /**
     * Replaces the default limit of 256 checked by isCanSelect.
     */
    public void setMaxSelect(int num)
    {
        MAX_SELECTED = num;
    }

    public void setNumColumns(int num)
    {
        mNumColumns = num;
    }

    public void setOnExpendItemClick(onExpendItemClickListener listener)
    {
        this.mListener = listener;
    }

    public void setOnGridItemClickListener(onGridItemClickListener listener)
    {
        this.mItemListener = listener;
    }

    public void setOnItemHeaderCheckClickListener(onItemHeaderCheckClickListener listener)
    {
        mCheckListener = listener;
    }

    public void setOnItemHeaderClickListener(onItemHeaderClickListener listener)
    {
        mHeaderListener = listener;
    }

    /**
     * Refreshes the group of each changed element, found by its position. A group holding several
     * changed elements is refreshed once for each.
     */
    protected void synOtherView(ListElement ele, boolean isSelected)
    {
        ArrayList<ListElement> changeItem = refreshChild(ele, isSelected);
        Iterator<ListElement> iter = changeItem.iterator();
        while (iter.hasNext())
        {
            items.get(iter.next().getPosition()).refresh();
        }
    }

    /**
     * Receives selectOutofSize when an approval request would exceed MAX_SELECTED.
     */
    public interface onExpendItemClickListener
    {
        public void selectOutofSize();
    }

    public interface onGridItemClickListener
    {
        void onGridItemClick(ListElement title, ListElement child);
    }

    public interface onItemHeaderCheckClickListener
    {
        void onItemHeaderCheckClick(ListElement title);
    }

    public interface onItemHeaderClickListener
    {
        void onItemHeaderClick(ListElement title);
    }
}
