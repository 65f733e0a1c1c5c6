/*
 * Puts the base grid into collection mode (type 2) and makes its fields the group data source's
 * own lists from ListFragmentManager, which the grid then displays.
 */
package com.mm.android.direct.gdmsspad.list;

import android.os.Message;

public class ChannelCollectionGridFragment extends BaseGridFragment {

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
	}

}
