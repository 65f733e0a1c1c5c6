/*
 * Fills the list view with tree type 3, taking its parent, child and display lists from the shared
 * view data source. The display list is rebuilt as each parent followed by its children when
 * expanded. Incoming messages are ignored.
 */
package com.mm.android.direct.gdmsspad.list;

import android.os.Message;

import com.mm.android.direct.gdmsspad.ListElement;

public class ViewCollectionFragment extends BaseListFragment {

    @Override
    protected void initData() {
        mTreeType = 3;
        mActivity = getActivity();

        // These clears act on whatever lists the fields held before they are rebound below.
        mShowList.clear();
        mAllList.clear();
        mParentList.clear();

        DataSource viewData = ListFragmentManager.getInstance(mActivity).getViewDataSource();
        mParentList = viewData.mParentList;
        mShowList = viewData.mShowList;
        mAllList = viewData.mAllList;
        mChildList = viewData.mChildList;

        mShowList.clear();
        // Children of parent i are taken from mChildList at index i, e.g. expanded A with a1 and
        // a2 and collapsed B give [A, a1, a2, B].
        for (int i = 0; i < mParentList.size(); i++) {
            ListElement pElement = mParentList.get(i);
            mShowList.add(pElement);
            if (pElement.isExpanded()) {
                mShowList.addAll(mChildList.get(i));
            }
        }
    }


    @Override
    public void handleMessege(Message msg) {

    }

}
