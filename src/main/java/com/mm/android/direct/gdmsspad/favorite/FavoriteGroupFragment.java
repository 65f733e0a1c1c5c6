/*
 * Lists favorite groups of type 0 and lets the user open, add, rename and delete them. Tapping a
 * group replaces the right-hand pane with FavoriteGroupChannelFragment for that group and adds the
 * change to the back stack. Adding and renaming go through DialogActivity, started from the parent
 * fragment with request codes 104 and 105; the entered name comes back through getResultData,
 * which writes it to ViewManager and reloads the list. A long press stores the group in mCurGroup
 * and offers rename or delete, so a rename result applies to the group pressed last. When no
 * groups exist, an empty-state view takes the list's place.
 */
package com.mm.android.direct.gdmsspad.favorite;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.DialogActivity;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.utility.UIUtility;
import com.mm.android.direct.gdmsspad.widget.devTitle.CommonTitle;
import com.mm.android.direct.gdmsspad.widget.devTitle.TitleClickListener;
import com.mm.common.baseClass.BaseFragment;
import com.mm.common.widget.dialog.MyAlertDialog;
import com.mm.db.FavoriteView;
import com.mm.db.ViewManager;

import java.util.List;

public class FavoriteGroupFragment extends BaseFragment {
	/**
	 * The group chosen by the last long press. getResultData renames it on code 105 and replaces
	 * it with the newly added group on code 104.
	 */
	private FavoriteView mCurGroup;
	private List<FavoriteView> mGroups;

	private Activity mActivity;
	private ListView mListView;
	private View mEmptyView;
	private Dialog mCtrlDialog;
	private TreeViewAdapter mAdapter = null;

	private void renameGroup(int pos) {
		String name = mGroups.get(pos).getName();
		Intent $Intent = new Intent();
		$Intent.putExtra("type", 4);
		$Intent.putExtra("groupname", name);
		$Intent.setClass(mActivity, DialogActivity.class);
		// Started from the parent fragment, so the result reaches that fragment's
		// onActivityResult, not this one. Type 4 and the current name are passed as extras.
		getParentFragment().startActivityForResult($Intent, 105);
	}

	private void deleteGroup(final int pos) {
		// The id is captured before the confirmation dialog, so the delete targets the group that
		// was pressed, not whatever sits at pos later.
		final int favGrouplId = mAdapter.getItem(pos).getId();
		BaseFragment.showConfirmAndCancelDialog(getActivity(),
				R.string.common_msg_del_confirm,
				new MyAlertDialog.OnClickListener() {
					@Override
					public void onClick(MyAlertDialog mDialog, int i) {
						ViewManager.instance().delViewById(favGrouplId);
						mGroups.clear();
						// mGroups is reassigned to the fresh list, and refresh gives the adapter
						// that same list, so both again point at one object.
						mGroups = ViewManager.instance().getViewsByType(0);
						mAdapter.refresh(mGroups);
						showEmptyView(mGroups.isEmpty());
						mDialog.cancel();
					}
				});
	}

	private class TreeViewAdapter extends BaseAdapter {

		private List<FavoriteView> mList;
		private LayoutInflater mInflater;

		public TreeViewAdapter(Context context, List<FavoriteView> $list) {
			mInflater = LayoutInflater.from(context);
			mList = $list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public FavoriteView getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			ImageView icon;
			TextView groupName;
			ImageView arrowIcon;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.device_item, null);

				holder = new ViewHolder();
				holder.icon = (ImageView) convertView
						.findViewById(R.id.device_icon);
				holder.groupName = (TextView) convertView
						.findViewById(R.id.device_item_desc);
				holder.arrowIcon = (ImageView) convertView
						.findViewById(R.id.device_arrow);
				// Group rows reuse the device row layout, so the icon is hidden and the arrow
				// shown once, at inflation; recycled views keep these settings.
				holder.icon.setVisibility(View.GONE);
				holder.arrowIcon.setVisibility(View.VISIBLE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.groupName.setText(mList.get(position).getName());

			return convertView;
		}

		public void refresh(List<FavoriteView> groups) {
			mList = groups;
			notifyDataSetChanged();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateChildView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		final View $GroupFragment = inflater.inflate(
				R.layout.favorite_channel_fragment_layout, container, false);
		initDate();
		initViewElement($GroupFragment);
		// Chooses between the list and the empty view right after the first load.
		showEmptyView(mGroups.isEmpty());
		return $GroupFragment;
	}

	private void initDate() {
		mActivity = getActivity();
		mGroups = ViewManager.instance().getViewsByType(0);
	}

	private void initViewElement(View parent) {
		initTitle(parent);
		mEmptyView = parent.findViewById(R.id.favorite_group_empty_layout);
		mListView = (ListView) parent.findViewById(R.id.fav_list);
		mAdapter = new TreeViewAdapter(mActivity, mGroups);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				FavoriteGroupChannelFragment $GroupChannelFragment = new FavoriteGroupChannelFragment();
				Bundle $Bundle = new Bundle();
				// Passes the group id under "groupId", the key FavoriteGroupChannelFragment reads
				// in initDate.
				$Bundle.putInt("groupId", mGroups.get(position).getId());
				$GroupChannelFragment.setArguments($Bundle);
				switchContent($GroupChannelFragment);
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				mCurGroup = mGroups.get(position);
				String[] msg = {getString(R.string.fav_group_rename),
						getString(R.string.common_title_del) };
				mCtrlDialog = new MyAlertDialog(getActivity(), R.style.myDialogActivity)
						.setCancelableEx(true).setTitles(R.string.common_msg_title)
						.setItems(msg,
								new MyAlertDialog.OnClickListener() {
									@Override
									public void onClick(MyAlertDialog mDialog, int i) {
										switch (i) {
										case 0:
											renameGroup(position);
											break;
										case 1:
											deleteGroup(position);
											break;
										default:
											break;
										}
									}
								});
				mCtrlDialog.show();
				// Returning true consumes the long press, so the item click that opens the group
				// does not also fire.
				return true;
			}
		});
	}

	private void initTitle(View view) {
		CommonTitle mTitleBar = (CommonTitle) view
				.findViewById(R.id.title_layout);
		mTitleBar.setTheme(1);
		mTitleBar.setLeftVisibility(View.INVISIBLE);
		mTitleBar.setRightVisibility(View.VISIBLE);
		mTitleBar.setRightIcon(R.drawable.common_title_add);
		mTitleBar.setRightListener(new TitleClickListener() {
			@Override
			public void onClick(View v) {
				// isFastDoubleClick, keyed on the button's view id, filters rapid repeat taps on
				// the add button.
				if(!UIUtility.isFastDoubleClick(v.getId())) {
					Intent $Intent = new Intent();
					$Intent.putExtra("type", 3);
					$Intent.setClass(mActivity, DialogActivity.class);
					getParentFragment().startActivityForResult($Intent, 104);
				}
			}
		});
		mTitleBar.setRightExVisibility(View.INVISIBLE);
		mTitleBar.setTitleText(getResources().getString(R.string.group_title));
	}

	private void showEmptyView(boolean isEmpty) {
		if (isEmpty) {
			mListView.setVisibility(View.GONE);
			mEmptyView.setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.VISIBLE);
			mEmptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * Refills the existing list in place instead of replacing it, so mGroups and the adapter keep
	 * sharing one list.
	 */
	private void refreshList() {
		mGroups.clear();
		List<FavoriteView> dbGroups = ViewManager.instance()
				.getViewsByType(0);
		mGroups.addAll(dbGroups);
		mAdapter.refresh(mGroups);
		showEmptyView(mGroups.isEmpty());
	}

	private void switchContent(Fragment fragment) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(R.id.right_fragment, fragment);
		// Added to the back stack so that the channel screen, which pops the stack on back,
		// returns here.
		transaction.addToBackStack(null);
		transaction.commitAllowingStateLoss();
	}

	/**
	 * type is compared with the request codes used to launch DialogActivity: 104 stores a new type
	 * 0 group with the given name, and 105 renames mCurGroup. Any other value only reloads the
	 * list.
	 */
	public void getResultData(int type, String groupName) {
		if (type == 104) {
			mCurGroup = new FavoriteView(groupName, 0);
			ViewManager.instance().addView(mCurGroup);
		} else if (type == 105) {
			mCurGroup.setName(groupName);
			ViewManager.instance().updateView(mCurGroup);
		}
		refreshList();
	}

	@Override
	public void handleMessege(Message $Message) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the long-press menu if it is still open when the fragment is destroyed, so the
		// menu does not outlive its host.
		if (mCtrlDialog != null && mCtrlDialog.isShowing()) {
			mCtrlDialog.dismiss();
		}
	}
}
