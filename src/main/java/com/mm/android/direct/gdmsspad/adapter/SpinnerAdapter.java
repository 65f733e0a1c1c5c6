/*
 * Backs a ListView of SpinnerItem rows, drawn either as a multi-select checklist or as a
 * single-choice list with a radio mark on checked rows. It reads the items' public isChecked and
 * title fields directly and holds the caller's list by reference, so changes made to those items
 * show on the next redraw. onSaveInstanceState writes the list and mode under the keys the Bundle
 * constructor reads.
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SpinnerAdapter extends BaseAdapter {

    private List<SpinnerItem> mDate;

    private LayoutInflater mInflater;

    private boolean mIsMutSelect;

    public SpinnerAdapter(Bundle bundle, Context context) {
    	// Restores state saved by onSaveInstanceState; a missing "isMutSelect" entry falls back to
    	// single-choice mode.
    	mDate = (List<SpinnerItem>) bundle.getSerializable("data");
        mIsMutSelect = bundle.getBoolean("isMutSelect", false);
        mInflater = LayoutInflater.from(context);
    }

    public SpinnerAdapter(List<SpinnerItem> date, boolean mutSelect, Context context) {
        this.mDate = date;
        this.mIsMutSelect = mutSelect;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mDate.size();
    }

    @Override
    public SpinnerItem getItem(int arg0) {
        return mDate.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // All rows share id 0; positions are the only row identity.
        return 0;
    }

    /**
     * Returns indexes of checked items in ascending order, for example [0, 3] when only the first
     * and fourth are checked.
     */
    public ArrayList<Integer> getSeletedList() {
        ArrayList<Integer> seletedList = new ArrayList<Integer>();
        for (int i = 0; i < mDate.size(); i++) {
            if (mDate.get(i).isChecked) {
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
        SpinnerItem cb = mDate.get(position);

        // Arrow, check and left icon are all hidden before styling, since a recycled row keeps
        // whatever visibility an earlier item gave it.
        convertView.findViewById(R.id.device_arrow).setVisibility(View.GONE);
        textViewHolder.checkIcon.setVisibility(View.GONE);
        textViewHolder.icon.setVisibility(View.GONE);

        // Multi-select shows the check image on every row with its selected state tracking
        // isChecked; single-choice shows the radio image only on checked rows.
        if (mIsMutSelect) {
            textViewHolder.checkIcon.setVisibility(View.VISIBLE);
            textViewHolder.checkIcon.setImageResource(R.drawable.localfile_check);
            if (cb.isChecked) {
                textViewHolder.checkIcon.setSelected(true);
            } else {
                textViewHolder.checkIcon.setSelected(false);
            }
        } else {
            if (cb.isChecked) {
                textViewHolder.checkIcon.setVisibility(View.VISIBLE);
                textViewHolder.checkIcon.setImageResource(R.drawable.common_body_radiobutton_n);
            }
        }
        // title is converted with toString, so a null title throws here.
        textViewHolder.name.setText(cb.title.toString());
        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView name;
        ImageView checkIcon;
    }

    /**
     * The list must be Serializable at run time for this cast to succeed.
     */
    public void onSaveInstanceState(Bundle arg0) {
        arg0.putSerializable("data", (Serializable) mDate);
        arg0.putBoolean("isMutSelect", mIsMutSelect);
    }
}
