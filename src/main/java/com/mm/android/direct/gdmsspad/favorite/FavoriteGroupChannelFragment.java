/*
 * Shows the channels saved in one favorite group, whose id arrives in the "groupId" argument, as
 * rows of device name and channel name. Rows are loaded from ViewChannelManager by group id. A
 * long press deletes one entry after confirmation, and the title bar's add button opens
 * FavTreeDialogFragment to edit the whole selection. After each change the rows are reloaded from
 * the store and passed to the adapter. The back key and the title's back icon both pop this
 * fragment off the back stack.
 */
package com.mm.android.direct.gdmsspad.favorite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.widget.devTitle.CommonTitle;
import com.mm.android.direct.gdmsspad.widget.devTitle.TitleClickListener;
import com.mm.common.baseClass.BaseFragment;
import com.mm.common.widget.dialog.MyAlertDialog;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.FavoriteView;
import com.mm.db.ViewChannel;
import com.mm.db.ViewChannelManager;
import com.mm.db.ViewManager;

import java.util.ArrayList;
import java.util.List;

public class FavoriteGroupChannelFragment extends BaseFragment implements
		BaseFragment.onKeyDownLister {
	/**
	 * Id of the group on screen; it is read from the arguments in initDate and used for every
	 * load, delete and insert.
	 */
	private int mGroupId;
	private FavoriteView mGroup;
	private List<ViewChannel> mChannels = new ArrayList<ViewChannel>();

	private FragmentActivity mActivity;
	private ListView mListView;
	private TreeViewAdapter mAdapter = null;
	private FavTreeDialogFragment mDialogFragment;
	/**
	 * Set from the add tap until the dialog reports dismissal, so repeated taps cannot open a
	 * second dialog.
	 */
	private boolean mDialogFragmentIsShow = false;

	private class DeleteListener implements AdapterView.OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The stored entry id is captured now, so the delete targets the pressed row even if
			// the list changes before the user confirms.
			final int favChannelId = mAdapter.getItem(position).getId();
			showConfirmAndCancelDialog(getActivity(),
					R.string.common_msg_del_confirm,
					new MyAlertDialog.OnClickListener() {
						@Override
						public void onClick(MyAlertDialog mDialog, int i) {
							ViewChannelManager.instance().deleteChannelById(
									favChannelId);
							mChannels.clear();
							mChannels = ViewChannelManager.instance()
									.getChannelsByViewId(mGroupId);
							mAdapter.refresh(mChannels);
							mDialog.cancel();

						}
					});
			// Returning false leaves the long press unconsumed; the item click handler set in
			// initViewElement does nothing.
			return false;
		}

	}

	/**
	 * Holds the list by reference; refresh swaps in a new list and redraws.
	 */
	private class TreeViewAdapter extends BaseAdapter {

		private List<ViewChannel> mList;
		private LayoutInflater mInflater;

		public TreeViewAdapter(Context context, List<ViewChannel> $list) {
			mInflater = LayoutInflater.from(context);
			mList = $list;

		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public ViewChannel getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			TextView channelName;
			TextView deviceName;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.favorite_channel_item,
						null);
				holder = new ViewHolder();
				holder.channelName = (TextView) convertView
						.findViewById(R.id.channel_name);
				holder.deviceName = (TextView) convertView
						.findViewById(R.id.dev_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The channel id is resolved to names on every bind, so rows show the names currently
			// stored.
			String[] titles = getTitle(mList.get(position).getChannelId());
			holder.deviceName.setText(titles[0]);
			holder.channelName.setText(titles[1]);

			return convertView;
		}

		public void refresh(List<ViewChannel> channels) {
			mList = channels;
			notifyDataSetChanged();
		}
	}

	/**
	 * Returns {device name, channel name} for a channel id; either entry stays null when its
	 * lookup finds nothing.
	 */
	private String[] getTitle(int channelId) {
		String[] titles = new String[2];
		Channel $Channel = ChannelManager.instance().getChannelByID(channelId);
		Device $Device = DeviceManager.instance().getDeviceByChannelID(
				channelId);
		if ($Device != null) {
			titles[0] = $Device.getDeviceName();
		}
		if ($Channel != null) {
			titles[1] = $Channel.getName();
		}

		return titles;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateChildView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View $View = inflater.inflate(
				R.layout.favorite_channel_fragment_layout, container, false);
		initDate();
		initViewElement($View);
		// Registered here and cleared in onDestroyView, so back key handling lasts only as long as
		// the view.
		setOnBackKeyLister(this);
		return $View;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		setOnBackKeyLister(null);
	}

	private void initDate() {
		mActivity = getActivity();
		// Requires arguments that carry groupId; FavoriteGroupFragment sets this key when it opens
		// this screen.
		mGroupId = getArguments().getInt("groupId");
		mGroup = ViewManager.instance().getViewById(mGroupId);
		mChannels.clear();
		mChannels = ViewChannelManager.instance()
				.getChannelsByViewId(mGroupId);

	}

	private void initViewElement(View parent) {
		initTitle(parent);
		mListView = (ListView) parent.findViewById(R.id.fav_list);
		mAdapter = new TreeViewAdapter(mActivity, mChannels);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		mListView.setOnItemLongClickListener(new DeleteListener());
	}

	private void initTitle(View view) {
		CommonTitle mTitleBar = (CommonTitle) view
				.findViewById(R.id.title_layout);
		mTitleBar.setTheme(1);
		mTitleBar.setLeftVisibility(View.VISIBLE);
		mTitleBar.setLeftIcon(R.drawable.common_title_back);
		mTitleBar.setLeftListener(new TitleClickListener() {
			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});
		mTitleBar.setRightVisibility(View.VISIBLE);
		mTitleBar.setRightIcon(R.drawable.common_title_add);
		mTitleBar.setRightListener(new TitleClickListener() {

			@Override
			public void onClick(View v) {
				if (!mDialogFragmentIsShow) {
					mDialogFragmentIsShow = true;
					showFavTreeDialog();
				}
			}
		});
		mTitleBar.setRightExVisibility(View.INVISIBLE);
		// mGroup is loaded in initDate, so initDate has to run before initViewElement.
		mTitleBar.setTitleText(mGroup.getName());

	}

	private void refreshList() {
		mChannels.clear();
		mChannels = ViewChannelManager.instance()
				.getChannelsByViewId(mGroupId);
		mAdapter.refresh(mChannels);
	}

	private void showFavTreeDialog() {
		// The ids already in the group are passed to the dialog, which seeds the channel tree with
		// them.
		ArrayList<Integer> devList = new ArrayList<Integer>();
		for (ViewChannel channel : mChannels) {
			devList.add(channel.getChannelId());
		}
		mDialogFragment = new FavTreeDialogFragment(mActivity, devList);
		mDialogFragment
				.setFavTreePopListener(new FavTreeDialogFragment.FavTreePopListener() {

					@Override
					public void onDismiss() {
						mDialogFragmentIsShow = false;
					}

					@Override
					public void onConfirmClick(
							ArrayList<Integer> $SelectedChannels) {
						// The group's entries are replaced as a whole: all are deleted, then one
						// ViewChannel is built and inserted for each selected id, using that
						// channel's device id and stream type. Example: a group holding channels 3
						// and 7, confirmed with 7 and 9, ends up with exactly 7 and 9, and channel
						// 3 is gone.
						ViewChannelManager.instance().deleteChannelsByViewid(
								mGroupId);
						ArrayList<ViewChannel> channels = new ArrayList<ViewChannel>();
						for (Integer favChannelId : $SelectedChannels) {
							Channel $Channel = ChannelManager.instance()
									.getChannelByID(favChannelId);
							ViewChannel channel = new ViewChannel(
									favChannelId, $Channel.getdId(), 0,
									$Channel.getStreamType(), mGroupId);
							channels.add(channel);
						}
						ViewChannelManager.instance().insertChannelsByViewid(
								mGroupId, channels);
						refreshList();
					}
				});
		// Theme 0 keeps the default theme for the style; STYLE_NO_TITLE removes the dialog's title
		// bar.
		mDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
		mDialogFragment.show(getFragmentManager(), "dialog");

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void handleMessege(Message $Message) {
	}

	public void getResultData(String groupName) {
		FavoriteView $Group = new FavoriteView(groupName, 0);
		ViewManager.instance().addView($Group);
		refreshList();
	}

	@Override
	public boolean onBackPressed() {
		getFragmentManager().popBackStack();
		// Returning true marks the back key as handled once this screen has been popped.
		return true;
	}

}
