/*
 * Grid form of tree type 3: binds the fields to the shared view data source's lists and leaves the
 * display list as the source holds it.
 */
package com.mm.android.direct.gdmsspad.list;

import android.os.Message;

public class ViewCollectionGridFragment extends BaseGridFragment {

    @Override
    protected void initData() {
        mTreeType = 3;
        mActivity = getActivity();

        mShowList.clear();
        mAllList.clear();
        mParentList.clear();

        DataSource viewData = ListFragmentManager.getInstance(mActivity).getViewDataSource();
        mParentList = viewData.mParentList;
        mShowList = viewData.mShowList;
        mAllList = viewData.mAllList;
        mChildList = viewData.mChildList;
    }


    /**
     * No messages are handled here.
     */
    @Override
    public void handleMessege(Message msg) {

    }

}
