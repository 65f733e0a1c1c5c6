/*
 * Supplies the header half of a sticky-header grid over a flat list of child elements, leaving
 * item views to subclasses. Each item carries the id of its parent; getHeaderId returns that id,
 * and getHeaderView finds the parent element in the separate parent list by that id to draw the
 * header. The header shows the parent's name, a fold or unfold arrow from its expanded flag and a
 * check mark from its selected flag. Taps on the header check icon go to the registered
 * OnHeadCheckClickListener with the parent element.
 */
package com.mm.android.direct.gdmsspad.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.StickyGridHeadersSimpleAdapter;
import com.mm.android.direct.gdmsspad.ListElement;
import com.mm.android.direct.gdmsspad.R;

import java.util.ArrayList;

public abstract class StickyBaseAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
    /**
     * Parent (group) elements, searched by id for every header bound; the adapter keeps the
     * caller's list rather than a copy.
     */
    private ArrayList<ListElement> mParentList;
    /**
     * Child elements in display order; positions passed to every adapter method index into this
     * list.
     */
    private ArrayList<ListElement> mData;
    private Context mContext;

    /**
     * May be null, in which case header check taps do nothing.
     */
    private OnHeadCheckClickListener mHeadCheckClickListener;


    class ViewHolder {
        ImageView leftIcon;
        TextView title;
        ImageView checkIcon;
    }

    public StickyBaseAdapter(Context context, ArrayList<ListElement> list, ArrayList<ListElement> parentList) {
        mContext = context;
        this.mData = list;
        this.mParentList = parentList;
    }


    @Override
    public int getCount() {
        return mData.size();
    }


    public String getHeader(int position) {
        return getItem(position).getParentName();
    }

    @Override
    public long getHeaderId(int position) {
        return getItem(position).getParent();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The ViewHolder stored as the tag lets recycled header views skip the findViewById
            // lookups.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.cameralist_grid_header_item, null);
            holder = new ViewHolder();
            holder.leftIcon = (ImageView) convertView.findViewById(R.id.header_arrow);
            holder.title = (TextView) convertView.findViewById(R.id.header_title);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.header_check_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the click listener below can capture the parent element found for this
        // position.
        final ListElement paElement = getParentById(mData.get(position).getParent());
        holder.title.setText(paElement.getName());
        // Only the left and right padding is cleared; the existing top and bottom padding is kept.
        holder.leftIcon.setPadding(0, holder.leftIcon.getPaddingTop(), 0, holder.leftIcon.getPaddingBottom());
        holder.checkIcon.setVisibility(View.VISIBLE);
        holder.title.setTextColor(mContext.getResources().getColorStateList(R.color.camerlist_text_selector));
        int padding = mContext.getResources().getDimensionPixelOffset(R.dimen.device_item_top_padding);
        int leftPadding = mContext.getResources().getDimensionPixelOffset(R.dimen.device_item_left_padding);
        convertView.setPadding(leftPadding, padding, leftPadding, padding);

        // A fresh listener is set on every bind, because a recycled header view may now show a
        // different parent.
        holder.checkIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mHeadCheckClickListener != null) {
                    mHeadCheckClickListener.onHeadCheckClick(paElement);
                }
            }
        });

        if (paElement.isExpanded()) {
            holder.leftIcon.setBackgroundResource(R.drawable.cameralist_unfold);
        } else {
            holder.leftIcon.setBackgroundResource(R.drawable.cameralist_fold);
        }

        if (paElement.isSelect()) {
            holder.checkIcon.setImageResource(R.drawable.cameralist_body_check_h);
        } else {
            holder.checkIcon.setImageResource(R.drawable.cameralist_body_check_n);
        }

        return convertView;
    }


    @Override
    public ListElement getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change whenever the list is reordered.
        return position;
    }

    /**
     * Linear scan that returns the first parent whose id matches, or null when none does.
     */
    public ListElement getParentById(int parent) {
        for (ListElement element : mParentList) {
            if (element.getId() == parent) {
                return element;
            }
        }
        return null;
    }

    // Item views must be provided by subclasses
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Subclasses must override this, as every item view request otherwise fails with this
        // exception.
        throw new RuntimeException("inflate this by subclass");
    }

    public void setOnHeadCheckClickListener(OnHeadCheckClickListener listener) {
        mHeadCheckClickListener = listener;
    }

}
