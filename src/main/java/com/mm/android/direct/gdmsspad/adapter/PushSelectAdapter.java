/*
 * Lists parent PushNode entries, each row showing the parent's title, a forward arrow and a
 * summary of which of its child nodes are checked. getView builds the summary on every bind by
 * scanning the children's checked flags, so the text follows the nodes' current state whenever the
 * list is redrawn.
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
import com.mm.android.direct.gdmsspad.push.PushNode;

import java.util.ArrayList;

public class PushSelectAdapter extends BaseAdapter {

    private ArrayList<PushNode> mPushParents;

    private LayoutInflater mInflater;

    public PushSelectAdapter(Context mContext, ArrayList<PushNode> parents) {
        mInflater = LayoutInflater.from(mContext);
        this.mPushParents = parents;
    }

    public PushSelectAdapter(Bundle bundle, Context context) {
        // Reads the list stored under the "data" key; if the bundle has none, mPushParents stays
        // null and getCount reports zero.
        mPushParents = (ArrayList<PushNode>) bundle.getSerializable("data");
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mPushParents == null ? 0 : mPushParents.size();
    }

    @Override
    public PushNode getItem(int arg0) {
        return mPushParents.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder textViewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.device_item, null);
            textViewHolder = new ViewHolder();
            textViewHolder.icon = (ImageView) convertView.findViewById(R.id.device_icon);
            textViewHolder.name = (TextView) convertView.findViewById(R.id.device_item_desc);
            textViewHolder.state = (TextView) convertView.findViewById(R.id.device_state);
            textViewHolder.arrowIcon = (ImageView) convertView.findViewById(R.id.device_arrow);
            convertView.setTag(textViewHolder);
        } else {
            textViewHolder = (ViewHolder) convertView.getTag();
        }
        PushNode parentBean = mPushParents.get(position);
        // Clearing the state text first matters for recycled rows: a parent with no checked
        // children would otherwise keep the previous row's summary.
        textViewHolder.icon.setVisibility(View.GONE);
        textViewHolder.state.setVisibility(View.VISIBLE);
        textViewHolder.state.setText("");
        textViewHolder.arrowIcon.setVisibility(View.VISIBLE);
        textViewHolder.arrowIcon.setImageResource(R.drawable.common_body_next);

        textViewHolder.name.setText(parentBean.getTitle());

        ArrayList<String> stateList = new ArrayList<String>();

        // Children are visited in list order and only checked ones are named.
        ArrayList<PushNode> pushItems = parentBean.getPushItems();
        for (PushNode pb : pushItems) {
            if (pb.isChecked()) {
                stateList.add(pb.getTitle());
            }
        }

        // Joins titles with two spaces and breaks before the separator on the last one, so there
        // is no trailing gap: titles A, B, C give "A  B  C", and a single title gives just that
        // title.
        if (stateList.size() > 0) {
            StringBuffer state = new StringBuffer();
            for (int i = 0; i < stateList.size(); i++) {
                state.append(stateList.get(i));
                if (i == stateList.size() - 1) {
                    break;
                }
                state.append("  ");
            }
            textViewHolder.state.setText(state.toString());
        }

        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView name;
        TextView state;
        ImageView arrowIcon;
    }
}
