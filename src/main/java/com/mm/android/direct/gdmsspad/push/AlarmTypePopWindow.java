/*
 * Shows a focusable popup that lists AlarmTypeItem entries by their showType text and reports the
 * tapped entry to a listener. The constructor keeps the caller's list, builds the list view from a
 * layout, and sets the size, background, outside touch and focus. It also registers a dismiss
 * listener. The adapter reads the stored list on each getCount and getView, so the list must not
 * be null.
 */
package com.mm.android.direct.gdmsspad.push;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.R;

import java.util.ArrayList;

public class AlarmTypePopWindow extends PopupWindow{

	private Context mContext;
	private ArrayList<AlarmTypeItem> mItems;
	private ListView mListView;
	private AlarmTypeListPopListener mListener;
	public interface AlarmTypeListPopListener
	{
		public void onClick(AlarmTypeItem spinnerItem);
		public void onDismiss();
	}
	
	/**
	 * The listener may be set after construction, because each callback reads mListener only when
	 * it fires.
	 */
	public void setAlarmTypeListPopListener(AlarmTypeListPopListener listener)
	{
		mListener = listener;
	}
	
	class AlarmTypeAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;
		public AlarmTypeAdapter(Context context)
		{
			this.mInflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the item; the click handler reads mItems directly
			// instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null)
			{
				// Row views are inflated only when none is recycled, with the right icon hidden
				// and the text centered; the holder is kept in the view's tag for reuse.
				convertView = mInflater.inflate(R.layout.common_list_item, null);
				holder = new ViewHolder();
				convertView.findViewById(R.id.item_right_icon).setVisibility(View.INVISIBLE);
				holder.groupName = (TextView)convertView.findViewById(R.id.item_text);
				holder.groupName.setGravity(Gravity.CENTER); 
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder)convertView.getTag();
			}
			
			holder.groupName.setText(mItems.get(position).getShowType());
			return convertView;
		}
		
		class ViewHolder
	    {
			TextView groupName;
	    }
		
	}
	
	public AlarmTypePopWindow(Context context,ArrayList<AlarmTypeItem> list, int width,int height)
	{
		this.mContext = context;
		this.mItems = list;
		initListView();
		setWidth(width);
		setHeight(height);
		// A non-null background lets the PopupWindow close on outside touches on older Android
		// releases.
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		setFocusable(true);
		update();
		setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss() {
				if(mListener!=null)
				{
					mListener.onDismiss();
				}
			}
		});
	}
	
	private void initListView()
	{
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.push_alarmtype_spinner, null);	
		mListView = (ListView)view.findViewById(R.id.alarmtype_listview);
		
		AlarmTypeAdapter alarmTypeAdapter = new AlarmTypeAdapter(mContext);
		mListView.setAdapter(alarmTypeAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The popup is closed before onClick runs, so the listener gets the chosen item
				// after the window is gone.
				dismissDialg();
				if(mListener != null)
				{
					mListener.onClick(mItems.get(position));
				}
			}	
		});
		setContentView(view);
	}

	/**
	 * Does nothing when the popup is not showing, so a second call has no effect.
	 */
	private void dismissDialg() {
		if (isShowing()) {
			dismiss();
			if(mListener != null)
			{
				mListener.onDismiss();
			}
		}
	}

}
