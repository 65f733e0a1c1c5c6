/*
 * Grid version of the device tree: initData points the inherited list fields at the shared device
 * DataSource, so the grid reads and changes those same lists.
 */
package com.mm.android.direct.gdmsspad.list;

import android.os.Message;

public class DeviceChannelGridFragment extends BaseGridFragment {

	@Override
	public void handleMessege(Message msg) {
	}
	
	@Override
	protected void initData() {
		mActivity = getActivity();
		// The old lists are emptied before the fields are rebound to the DataSource's lists.
		mShowList.clear();
		mAllList.clear();
		mParentList.clear();
		DataSource dataSource = ListFragmentManager.getInstance(mActivity).getDevDataSource();
		mParentList = dataSource.mParentList;
		mShowList = dataSource.mShowList;
		mAllList = dataSource.mAllList;
		mChildList = dataSource.mChildList;
	}
}
