/*
 * Feeds a ListView with the flattened tree of ListElement rows, recycling row views through a
 * ViewHolder and binding each one in getView. Each row gets an expand/collapse icon or a camera
 * icon, depending on whether the element has a parent. It also gets a check image that reflects
 * isSelect(). Taps on the check image go to the OnCheckClickListener as a row position, which the
 * owner maps back to mData. View mode and favorite mode change how child rows look, and view mode
 * is tested first.
 */
package com.mm.android.direct.gdmsspad.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.ListElement;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.utility.UIUtility;
import com.mm.db.DeviceManager;

import java.util.ArrayList;

public class ChannelListAdapter extends BaseAdapter {
	/**
	 * Used to inflate rows and to resolve colors and dp sizes; it is kept for the adapter's whole
	 * life.
	 */
	private Context mContext;
	/**
	 * Rows held by reference, not copied, so changes the owner makes show up after
	 * notifyDataSetChanged; null gives an empty list.
	 */
	private ArrayList<ListElement> mData;
	private int mExpandIcon;
	private int mCollapseIcon;
	private int mChannelIcon;
	private OnCheckClickListener mCheckClickListener;
	/**
	 * Set through setIsFavoritMode; affects only child rows, and only when mIsViewMode is false.
	 */
	private boolean mIsFavoritMode;
	private boolean mIsViewMode;
	
	public ChannelListAdapter(Context context, ArrayList<ListElement> data, boolean isViewMode) {
		mContext = context;
		mData = data;
		mIsViewMode = isViewMode;
		mCollapseIcon = R.drawable.cameralist_fold;
		mExpandIcon = R.drawable.cameralist_unfold;
		mChannelIcon = R.drawable.cameralist_camera;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView can attach before data exists.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public ListElement getItem(int position) {
		// A position at or past the end returns null rather than throwing.
		if (position >= mData.size()) {
			return null;
		}
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled: a new view is inflated only when convertView is null, and its
		// ViewHolder travels in the view's tag so later binds skip findViewById.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.device_item, null);
			holder = new ViewHolder();
			holder.maginIcon = (ImageView) convertView.findViewById(R.id.device_magin);
			holder.leftIcon = (ImageView) convertView.findViewById(R.id.device_icon);
			holder.title = (TextView) convertView.findViewById(R.id.device_item_desc);
			holder.secondTitle = (TextView) convertView.findViewById(R.id.device_item_second_desc);
			holder.checkIcon = (ImageView) convertView.findViewById(R.id.device_arrow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ListElement element = mData.get(position);
		holder.title.setText(element.getName());
		// Every visibility and color is reset on each bind, because a recycled view may still
		// carry the state of whatever row it showed before.
		holder.maginIcon.setVisibility(View.GONE);
		holder.leftIcon.setVisibility(View.VISIBLE);
		holder.checkIcon.setVisibility(View.VISIBLE);
		holder.secondTitle.setVisibility(View.GONE);
		holder.title.setTextColor(mContext.getResources().getColorStateList(R.color.camerlist_text_selector));
		// A fresh listener is set on every bind so that it captures this call's position; a
		// recycled view would otherwise report the row it showed earlier.
		holder.checkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCheckClickListener != null) {
                    mCheckClickListener.onCheckClick(position);
                }
            }
        });
		// Top-level rows get the unfold icon when expanded and the fold icon when collapsed.
		if (!element.isMhasParent()) {
			if (element.isExpanded()) {
				holder.leftIcon.setBackgroundResource(mExpandIcon);
			} else {
				holder.leftIcon.setBackgroundResource(mCollapseIcon);
			}
		} else {
			// On child rows the spacer is INVISIBLE rather than GONE, so it still takes space and
			// indents the row under its parent.
			holder.maginIcon.setVisibility(View.INVISIBLE);
			holder.leftIcon.setBackgroundResource(mChannelIcon);
			// In view mode the camera icon is hidden altogether, and favorite mode is then
			// ignored.
			if (mIsViewMode) {
				holder.leftIcon.setVisibility(View.GONE);
			} else if (mIsFavoritMode) {
				convertView.setPadding(UIUtility.dip2px(mContext, 16), UIUtility.dip2px(mContext, 3), 
						0, UIUtility.dip2px(mContext, 3));
				holder.secondTitle.setVisibility(View.VISIBLE);
				// Looks up the owning device by the element's channel id to show its name as a
				// second line under the channel.
				String deviceName = DeviceManager.instance().getDeviceByChannelID(element.getId()).getDeviceName();
				holder.secondTitle.setText(deviceName);
			}
		}
		// The check image shows the element's selected state, whatever kind of row it is.
		if (element.isSelect()) {
			holder.checkIcon.setImageResource(R.drawable.cameralist_body_check_h);
		} else {
			holder.checkIcon.setImageResource(R.drawable.cameralist_body_check_n);
		}
		return convertView;
	}

	public void setIsFavoritMode(boolean isFavoritMode) {
	    this.mIsFavoritMode = isFavoritMode;
	}
	
	public void setOnCheckClickListener(OnCheckClickListener checkClickListener) {
	    this.mCheckClickListener = checkClickListener;
	}
	
	/**
	 * Caches the row's child views so that rebinding touches only these fields.
	 */
	class ViewHolder {
		ImageView leftIcon;
		ImageView maginIcon;
		ImageView checkIcon;
		TextView title;
		TextView secondTitle;
	}
}
