/*
 * Base grid adapter for local files. It groups items under day headers taken from the first eight
 * characters of each file name and tracks which items are selected in a BitSet. Subclasses supply
 * getView, while headers, selection, edit mode and item lookup live here. Each
 * notifyDataSetChanged also tells an optional listener whether the list is empty.
 */
package com.mm.android.direct.gdmsspad.localFile.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.android.StickyGridHeadersSimpleAdapter;
import com.mm.android.direct.gdmsspad.R;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Calendar;

public abstract class StickyLocalAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

    private Context mContext;
    private ArrayList<String> mData;
    private ArrayList<String> mThumbData;
    private boolean isEditMode;
    /**
     * Holds one bit per item of mData, set when that item is selected. The fragment reads it
     * through getSelectSet.
     */
    BitSet mSelected;

    public StickyLocalAdapter(Context context, ArrayList<String> data) {
        this.mContext = context;
        this.mData = data;
        mThumbData = null;
        // data must not be null. Its size only sets the starting size of the BitSet, which grows
        // as needed.
        mSelected = new BitSet(mData.size());
        isEditMode = false;
    }

    public StickyLocalAdapter(Context context, ArrayList<String> data, ArrayList<String> thumbData) {
        this.mContext = context;
        this.mData = data;
        this.mThumbData = thumbData;
        mSelected = new BitSet(mData.size());
        isEditMode = false;
    }

    /**
     * Both day helpers use the yyyy-MM-dd format that getHeader produces, so the strings can be
     * compared directly.
     */
    private String getToday() {
        return (String) DateFormat.format("yyyy-MM-dd", Calendar.getInstance().getTime());
    }

    private String getYesterday() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -1);
        return (String) DateFormat.format("yyyy-MM-dd", c.getTime());
    }

    public void changeAllSelect(boolean v) {
        // Sets or clears bits 0 to size minus 1 in one call.
        mSelected.set(0, mData.size(), v);
        notifyDataSetChanged();
    }

    public void changeItemSelect(int index) {
        boolean selected = mSelected.get(index);
        mSelected.set(index, !selected);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Always throws, so every subclass must override it.
        throw new RuntimeException("inflate this by subclass");
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    public boolean getEditMode() {
        return isEditMode;
    }

    /**
     * Turns the first eight characters of the file name into a header; for example, a name
     * starting ABCDEFGH gives ABCD-EF-GH. When that matches today or yesterday, the localized
     * label replaces it. A name shorter than eight characters makes substring throw.
     */
    public String getHeader(int position) {

        String today = getToday();
        String yesterday = getYesterday();
        String path = mData.get(position);
        int index = path.lastIndexOf("/") + 1;
        String formate = "%1$s-%2$s-%3$s";

        String header = String.format(formate, path.substring(index, index + 4), path.substring(index + 4, index + 6),
                path.substring(index + 6, index + 8));
        if (header.equals(today)) {
            header = mContext.getString(R.string.localfile_grid_header_today);
        } else if (header.equals(yesterday)) {
            header = mContext.getString(R.string.localfile_grid_header_yesterday);
        }
        return header;
    }

    @Override
    public long getHeaderId(int position) {
       // The header id is those eight characters read as a number, so items from one day share an
       // id. A non-numeric prefix yields 0, which puts all such items under the same header.
       String path = mData.get(position);
       int index = path.lastIndexOf("/") + 1;
       String header = path.substring(index, index + 8);
       long headerId = 0;
       try{
           headerId = Long.parseLong(header);
       }
       catch(java.lang.Exception e)
       {
       }
       return headerId;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
       ViewHolder holder;
       if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.localfile_grid_header_item, null);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.text.setText(getHeader(position));
        return convertView;
    }

    @Override
    public String getItem(int position) {
        // Returns the thumbnail path when the thumbnail list is non-empty and the file path
        // otherwise. Both lists are expected to line up index by index, and the chosen list is
        // copied on every call.
        ArrayList<String> showData = new ArrayList<String>();
        if (mThumbData != null && mThumbData.size() > 0) {
            showData.addAll(mThumbData);
        } else {
            showData.addAll(mData);
        }

        return showData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Unlike getItem, this always returns the real file path.
     */
    public String getItemPath(int position) {
        return mData.get(position);
    }

    public String getPathDate(int position) {
        String path = mData.get(position);
        int index = path.lastIndexOf("/") + 1;
        String formate = "%1$s-%2$s-%3$s";

        String header = String.format(formate, path.substring(index, index + 4), path.substring(index + 4, index + 6),
                path.substring(index + 6, index + 8));
        return header;
    }

    public BitSet getSelectSet() {
        return mSelected;
    }

    /**
     * Returns true when every item is selected. With no items, 0 equals 0, so the result is also
     * true.
     */
    public boolean isAllSelected() {
        return mSelected.cardinality() == mData.size();
    }

    public boolean isHaveSelected() {
        return mSelected.cardinality() != 0;
    }

    public boolean isItemSelected(int index) {
        return mSelected.get(index);
    }

    /**
     * Entering edit mode replaces the BitSet, which drops any earlier selection. Leaving edit mode
     * keeps the bits.
     */
    public void setEditMode(boolean v) {
        if(v){
            mSelected = new BitSet(mData.size());
        }
        isEditMode = v;
        notifyDataSetChanged();
    }


    class ViewHolder {
        TextView text;
    }

    public interface OnDataSetEmptyChanged {
        void isDataSedEmpty(boolean isEmpty);
    }

    private OnDataSetEmptyChanged mDataSetEmptyListener;

    public void setDataSetEmptyListener(OnDataSetEmptyChanged l) {
        this.mDataSetEmptyListener = l;
    }

    /**
     * Runs after every change made through this class, including selection and edit-mode changes,
     * so the listener sees the empty state after each one.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (mDataSetEmptyListener != null) {
            mDataSetEmptyListener.isDataSedEmpty(getCount() == 0);
        }
    }
}
