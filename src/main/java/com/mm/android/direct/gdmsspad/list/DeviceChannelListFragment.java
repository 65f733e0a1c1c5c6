/*
 * List version of the device tree. initData binds the inherited fields to the shared device
 * DataSource and then rebuilds its visible rows from each parent's expanded flag.
 */
package com.mm.android.direct.gdmsspad.list;

import android.os.Message;

import com.mm.android.direct.gdmsspad.ListElement;

public class DeviceChannelListFragment extends BaseListFragment {

	@Override
	public void handleMessege(Message msg) {
	}

	@Override
	protected void initData() {
		mActivity = getActivity();
		mShowList.clear();
		mAllList.clear();
		mParentList.clear();
		DataSource dataSource = ListFragmentManager.getInstance(mActivity).getDevDataSource();
		mParentList = dataSource.mParentList;
		mShowList = dataSource.mShowList;
		mAllList = dataSource.mAllList;
		mChildList = dataSource.mChildList;
		// mShowList is now the DataSource's own list, so rebuilding it here also changes what
		// other holders of that DataSource see.
		mShowList.clear();
		// Each parent is added, then its children only if it is expanded; parents P0 (expanded,
		// children c0 and c1) and P1 (collapsed) give P0, c0, c1, P1.
		for (int i = 0; i < mParentList.size(); ++i) {
	        ListElement parent = mParentList.get(i);
            this.mShowList.add(parent);
            if (parent.isExpanded()) {
                this.mShowList.addAll(mChildList.get(i));
            }
        }
	}
}
