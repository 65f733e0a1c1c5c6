/*
 * Holds one list tree as four lists that fragments share by reference. Entry i of mChildList holds
 * the children of mParentList entry i. mShowList is the visible, expanded-order subset, and
 * mAllList holds every parent followed by its children. clear() empties each list in place, so
 * anyone holding a reference sees the empty state.
 */
package com.mm.android.direct.gdmsspad.list;

import com.mm.android.direct.gdmsspad.ListElement;

import java.util.ArrayList;

public class DataSource {

    public ArrayList<ListElement> mParentList = new ArrayList<ListElement>();
    public ArrayList<ListElement> mShowList = new ArrayList<ListElement>();
    public ArrayList<ListElement> mAllList = new ArrayList<ListElement>();
    public ArrayList<ArrayList<ListElement>> mChildList = new ArrayList<ArrayList<ListElement>>();
    
    public void clear() {
        mParentList.clear();
        mShowList.clear();
        mAllList.clear();
        mChildList.clear();
    }
}
