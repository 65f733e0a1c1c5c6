/*
 * Puts the base list into collection mode (type 2) using the group data source's own lists from
 * ListFragmentManager, not copies. It then rebuilds the visible rows as each group, followed by
 * its children when that group is expanded.
 */
package com.mm.android.direct.gdmsspad.list;

import android.os.Message;

import com.mm.android.direct.gdmsspad.ListElement;

public class ChannelCollectionFragment extends BaseListFragment {

	
	@Override
	public void handleMessege(Message msg) {
		
	}

	@Override
	protected void initData() {
		mTreeType = 2;
		mActivity = getActivity();
		mShowList.clear();
		mAllList.clear();
		mParentList.clear();
		DataSource mCollectionDataSource = ListFragmentManager.getInstance(mActivity).getGroupDataSource();

		mParentList = mCollectionDataSource.mParentList;
		mShowList = mCollectionDataSource.mShowList;
		mAllList = mCollectionDataSource.mAllList;
		mChildList = mCollectionDataSource.mChildList;

		mShowList.clear();
		for (int i = 0; i < mParentList.size(); i++) {
			ListElement parent = mParentList.get(i);
			mShowList.add(parent);
			if (parent.isExpanded()) {
				mShowList.addAll(mChildList.get(i));
			}
		}
	}

}
