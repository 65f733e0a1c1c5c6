/*
 * Single-method callback that receives a parent ListElement when a header check is clicked.
 */
package com.mm.android.direct.gdmsspad.list;

import com.mm.android.direct.gdmsspad.ListElement;

public interface OnHeadCheckClickListener {
    
    void onHeadCheckClick(ListElement parentElement);
}
