/*
 * Shows a popup listing favorite groups (type 0 views from ViewManager) so that the channel fixed
 * at construction can be added to the group the user taps, and lets the user create a new group
 * inside the same popup. showPopWindow inflates the layout, loads the groups through
 * InitFavListData, and InitFavList then wires the list and the title buttons. The title's right
 * button switches between list mode and a name-entry mode, and the left button closes the popup or
 * backs out of entry mode. mAllList is shared by the item click handler, the adapter and the
 * empty-layout check. When the popup closes, the listener is told and clear() releases the
 * references, so a later showPopWindow call on the same instance returns false.
 */
package com.mm.android.direct.gdmsspad;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.utility.UIUtility;
import com.mm.android.direct.gdmsspad.widget.devTitle.CommonTitle;
import com.mm.android.direct.gdmsspad.widget.devTitle.TitleClickListener;
import com.mm.android.direct.gdmsspad.widget.emptyLayout.CommonEmptyLayout;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.FavoriteView;
import com.mm.db.Group;
import com.mm.db.ViewChannel;
import com.mm.db.ViewChannelManager;
import com.mm.db.ViewManager;

import java.util.ArrayList;
import java.util.List;

public class FavListPopWindow {
	private Context mContext = null;
	/**
	 * The popup being shown; set by showPopWindow and nulled by hidePopWindow.
	 */
	private PopupWindow mPopupWindow = null;
	private FavoriteView mCurrentItem = null;
	/**
	 * Groups behind the adapter; replaced by a fresh list from ViewManager on load and after a
	 * group is saved.
	 */
	private List<FavoriteView> mAllList = new ArrayList<FavoriteView>();;
	private FavListPopListener mListener = null;
	/**
	 * Id of the channel that is added to whichever group the user taps.
	 */
	private int mChannelId;
	private TreeViewAdapter mAdapter;
	private EditText mNewGroupView;
	private InputMethodManager mInputManager;

	public FavListPopWindow(Context context, int channelId) {
		mContext = context;
		mChannelId = channelId;
		mInputManager = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * Binds the list, empty view, name field and title bar inside contentView; expects mAllList to
	 * be loaded already, as InitFavListData does before calling it.
	 */
	private void InitFavList(View contentView) {

		mNewGroupView = (EditText) contentView
				.findViewById(R.id.livepreview_newcollection_edittext);
		final CommonEmptyLayout mEmptyview = (CommonEmptyLayout) contentView
				.findViewById(R.id.livepreview_empty_layout);
		final ListView favList = (ListView) contentView
				.findViewById(R.id.favorite_list);
		mAdapter = new TreeViewAdapter(mContext);
		favList.setAdapter(mAdapter);
		checkEmptyLayout(mEmptyview);
		favList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Position indexes mAllList directly, because each adapter row maps one-to-one
				// onto it.
				mCurrentItem = mAllList.get(position);
				// The channel is looked up at click time, so if it has been deleted since
				// construction, a toast is shown and the popup stays open.
				Channel channel = ChannelManager.instance()
						.getChannelByID(mChannelId);
				if (channel == null) {
					UIUtility.showToast((Activity) mContext,
							R.string.push_chn_not_exist);
					return;
				}

				int did = channel.getdId();
				List<Integer> ids = ViewChannelManager.instance()
						.getChannelIdsByViewId(mCurrentItem.getId());
				// A link is inserted only when the tapped group does not already hold this channel
				// id, so repeated taps never duplicate it; the success toast and dismiss follow in
				// both cases.
				if (ids.contains(channel.getId())) {
					// 曾经已经建立过收藏关系了，就不再新建收藏关系了
				} else {
					// Stream type is copied from the channel and the tapped group's id ties the
					// new link to that group.
					ViewChannel viewChannel = new ViewChannel(channel.getId(),
							did, 0, channel.getStreamType(),
							mCurrentItem.getId());
					ViewChannelManager.instance().insertChannelByViewid(
							mCurrentItem.getId(), viewChannel);
				}
				UIUtility.showToast((Activity) mContext,
						R.string.fav_channel_success);
				mPopupWindow.dismiss();
			}
		});
		final CommonTitle mTitle = (CommonTitle) contentView
				.findViewById(R.id.title_layout);
		mTitle.setTheme(3);
		mTitle.setLeftVisibility(View.VISIBLE);
		mTitle.setLeftIcon(R.drawable.common_title_close);
		mTitle.setLeftListener(new TitleClickListener() {

			@Override
			public void onClick(View v) {
				// A visible list means list mode, so the button closes the popup; otherwise it
				// acts as back, hiding the keyboard, restoring list icons and title, rechecking
				// the empty view and discarding the typed name.
				if (favList.getVisibility() == View.VISIBLE) {
					mPopupWindow.dismiss();
				} else {
					mInputManager.hideSoftInputFromWindow(v.getWindowToken(),
							0);
					mTitle.setLeftIcon(R.drawable.common_title_close);
					mTitle.setRightIcon(R.drawable.common_title_add);
					mTitle.setTitleText(mContext.getResources().getString(
							R.string.group_title));
					favList.setVisibility(View.VISIBLE);
					checkEmptyLayout(mEmptyview);
					mNewGroupView.setText("");
					mNewGroupView.setVisibility(View.GONE);
				}
			}
		});
		mTitle.setTitleText(mContext.getResources().getString(
				R.string.group_title));
		mTitle.setRightVisibility(View.VISIBLE);
		mTitle.setRightIcon(R.drawable.common_title_add);
		mTitle.setRightListener(new TitleClickListener() {
			@Override
			public void onClick(View v) {
				// In list mode the button opens name entry and hides both list and empty view; in
				// entry mode it acts as save.
				if (favList.getVisibility() == View.VISIBLE) {
					mTitle.setLeftIcon(R.drawable.common_title_back);
					mTitle.setRightIcon(R.drawable.common_title_save);
					mTitle.setTitleText(mContext.getResources().getString(
							R.string.add_group));
					favList.setVisibility(View.GONE);
					mEmptyview.setVisibility(View.GONE);
					mNewGroupView.setVisibility(View.VISIBLE);
				} else {
					// Trimming first means a name made only of spaces is rejected as empty.
					String name = mNewGroupView.getText().toString().trim();
					if (null == name || name.length() == 0) {
						UIUtility.showToast((Activity) mContext,
								R.string.common_name_null);
					} else if (!UIUtility.stringFilter(name)) {
						UIUtility.showToast((Activity) mContext,
								R.string.common_name_invalid);
					} else {
						// A false result from volidateGroupName for type 0 leads to the
						// name-exists toast, and nothing is saved.
						if (!ViewManager.instance().volidateGroupName(name, 0)) {
							UIUtility.showToast((Activity) mContext,
									R.string.common_name_exist);
						} else {
							mInputManager.hideSoftInputFromWindow(
									v.getWindowToken(), 0);

							FavoriteView group = new FavoriteView(name, 0);
							ViewManager.instance().addView(group);
							// The list is reloaded before notifyDataSetChanged because the
							// adapter, the empty check and item clicks all read mAllList.
							mAllList = ViewManager.instance().getViewsByType(0);
							checkEmptyLayout(mEmptyview);
							mAdapter.notifyDataSetChanged();

							mTitle.setLeftIcon(R.drawable.common_title_close);
							mTitle.setRightIcon(R.drawable.common_title_add);
							mTitle.setTitleText(mContext.getResources()
									.getString(R.string.group_title));
							favList.setVisibility(View.VISIBLE);
							mNewGroupView.setText("");
							mNewGroupView.setVisibility(View.GONE);
						}
					}
				}
			}
		});
	}

	/**
	 * Loads type 0 groups into mAllList, then builds the views only when a content view is given.
	 */
	private void InitFavListData(View view) {
		mAllList.clear();
		mAllList = ViewManager.instance().getViewsByType(0);
		if (view != null) {
			InitFavList(view);
		}
	}

	/**
	 * Shows the empty layout only while mAllList has no groups.
	 */
	private void checkEmptyLayout(CommonEmptyLayout emptyView) {
		if (mAllList.isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs from the dismiss listener; afterwards mContext is null, so showPopWindow returns false
	 * for this instance.
	 */
	private void clear() {
		mAllList.clear();
		mAllList = null;
		mContext = null;
		mAdapter = null;
		mListener = null;
	}

	/**
	 * Dismissing fires the dismiss listener, which calls clear(); nulling mPopupWindow makes later
	 * calls do nothing.
	 */
	private void hidePopWindow() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
	}

	public void dismiss() {
		hidePopWindow();
	}

	public void setFavListPopListener(FavListPopListener listener) {
		mListener = listener;
	}

	/**
	 * Returns false without showing once the instance has been cleared; otherwise builds the
	 * content and shows a width by height popup centered over v, shifted by x and y.
	 */
	public boolean showPopWindow(View v, int width, int height, int x, int y) {
		if (null == mContext) {
			return false;
		}
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(
				R.layout.livepreview_favorite_list_layout, null);
		InitFavListData(view);
		mPopupWindow = new PopupWindow(view, width, height);
		// A non-null background together with focus lets the popup close on an outside touch or
		// the back key.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.update();
		mPopupWindow.showAtLocation(v, Gravity.CENTER, x, y);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// The keyboard is hidden first, then the host is told, then references are
				// dropped, so the listener runs while this instance is still intact.
				if (mInputManager.isActive()) {
					mInputManager.hideSoftInputFromWindow(mNewGroupView
							.getWindowToken(), 0);
				}

				if (mListener != null) {
					mListener.onDismiss();
				}
				clear();
			}
		});
		return true;
	}

	/**
	 * Turns mAllList into rows that show each group's name, recycling row views through a
	 * ViewHolder stored as the view's tag.
	 */
	private class TreeViewAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public TreeViewAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mAllList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the group; the click handler reads mAllList
			// directly instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {

				convertView = mInflater
						.inflate(R.layout.common_list_item, null);

				holder = new ViewHolder();
				holder.groupName = (TextView) convertView
						.findViewById(R.id.item_text);
				holder.rightlIcon = (ImageView) convertView
						.findViewById(R.id.item_right_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The shared row layout's right icon is hidden on every row here.
			holder.rightlIcon.setVisibility(View.GONE);
			holder.groupName.setText(mAllList.get(position).getName());

			return convertView;
		}

		class ViewHolder {
			TextView groupName;
			ImageView rightlIcon;

		}
	}

	/**
	 * Callback for the host; onDismiss is called from the popup's dismiss listener before the
	 * instance is cleared.
	 */
	public interface FavListPopListener {
		void onDismiss();

		void onClick(Group group);
	}
}
