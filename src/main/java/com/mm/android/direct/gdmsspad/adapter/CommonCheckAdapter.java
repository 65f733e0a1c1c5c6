/*
 * Backs a ListView of CommonItem rows that can be drawn as a multi-select checklist or as a
 * single-choice list. The adapter holds the caller's list by reference and changes selection by
 * setting the items' checked flags, then redraws through notifyDataSetChanged. getView restyles
 * each recycled device_item row from the current flag and mode. onSaveInstanceState writes the
 * list and mode under the same keys the Bundle constructor reads back.
 */
package com.mm.android.direct.gdmsspad.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.deviceManager.CommonItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommonCheckAdapter extends BaseAdapter {
    /**
     * Assigned straight from the constructor argument, so toggles here change the caller's items
     * and the caller's changes show on the next redraw.
     */
    private List<CommonItem> mDate;

    private LayoutInflater mInflater;

    private boolean mIsMutSelect;
    
    private boolean mShowLeftIcon;

    /**
     * Restores the list and mode written by onSaveInstanceState; the left-icon flag is not in the
     * bundle, so it stays false here.
     */
    public CommonCheckAdapter(Bundle bundle, Context context) {
        mDate = (List<CommonItem>) bundle.getSerializable("data");
        mIsMutSelect = bundle.getBoolean("isMutSelect", false);
        mInflater = LayoutInflater.from(context);
    }

    public CommonCheckAdapter(List<CommonItem> date, boolean mutDate,boolean showLeftIcon, Context context) {
        this.mDate = date;
        this.mIsMutSelect = mutDate;
        this.mShowLeftIcon = showLeftIcon;
        this.mInflater = LayoutInflater.from(context);
    }

    public void changeAllSelect(boolean isSelected) {
        for (CommonItem cb : mDate) {
            cb.setChecked(isSelected);
        }
        notifyDataSetChanged();
    }

    /**
     * Flips only the item at index i; an index outside the list throws from List.get.
     */
    public void changeItemSelect(int i) {
        CommonItem cb = mDate.get(i);
        cb.setChecked(!cb.isChecked());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDate.size();
    }

    @Override
    public CommonItem getItem(int arg0) {
        return mDate.get(arg0);
    }

    /**
     * Every row reports id 0, so callers must identify rows by position.
     */
    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    /**
     * Collects positions of checked items in ascending order, e.g. checked flags [true, false,
     * true] give [0, 2]; an empty list gives an empty result.
     */
    public ArrayList<Integer> getSeletedList() {
        ArrayList<Integer> seletedList = new ArrayList<Integer>();
        for (int i = 0; i < mDate.size(); i++) {
            if (mDate.get(i).isChecked()) {
                seletedList.add(i);
            }
        }
        return seletedList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder textViewHolder = null;
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.device_item, null);

            textViewHolder = new ViewHolder();

            textViewHolder.icon = (ImageView) convertView.findViewById(R.id.device_icon);
            textViewHolder.name = (TextView) convertView.findViewById(R.id.device_item_desc);
            textViewHolder.checkIcon = (ImageView) convertView.findViewById(R.id.device_check);

            convertView.setTag(textViewHolder);
        } else {
            textViewHolder = (ViewHolder) convertView.getTag();
        }
        CommonItem cb = mDate.get(position);

        // Every visibility is reset here because a recycled row may still show the check icon or
        // left icon from a previous item.
        convertView.findViewById(R.id.device_arrow).setVisibility(View.GONE);
        textViewHolder.checkIcon.setVisibility(View.GONE);
        if(mShowLeftIcon){
            textViewHolder.icon.setVisibility(View.VISIBLE);
        }else{
            textViewHolder.icon.setVisibility(View.GONE);
        }
        
        // In multi-select mode the check icon stays visible and its selected state carries the
        // checked flag; in single-choice mode only checked rows show the radio image, and the
        // others keep it hidden from the reset above.
        if (mIsMutSelect) {
            textViewHolder.checkIcon.setVisibility(View.VISIBLE);
            textViewHolder.checkIcon.setImageResource(R.drawable.localfile_check);
            textViewHolder.checkIcon.setSelected(cb.isChecked());
        } else {
            if (cb.isChecked()) {
                textViewHolder.checkIcon.setVisibility(View.VISIBLE);
                textViewHolder.checkIcon.setImageResource(R.drawable.common_body_radiobutton_n);
            }
        }
        textViewHolder.name.setText(cb.getTitle());
        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView name;
        ImageView checkIcon;
    }

    /**
     * Returns true for an empty list, since no item fails the check.
     */
    public boolean isAllSelected() {
        for (CommonItem cb : mDate) {
            if (!cb.isChecked()) {
                return false;
            }
        }
        return true;
    }

    public boolean isItemSelected(int i) {
        CommonItem cb = mDate.get(i);
        return cb.isChecked();
    }

    /**
     * The cast needs the list to be Serializable at run time, otherwise it throws
     * ClassCastException.
     */
    public void onSaveInstanceState(Bundle arg0) {
        arg0.putSerializable("data", (Serializable) mDate);
        arg0.putBoolean("isMutSelect", mIsMutSelect);
    }
}
