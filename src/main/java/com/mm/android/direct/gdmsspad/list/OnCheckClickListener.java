/*
 * Callback that ChannelListAdapter calls with the row position when that row's check image is
 * tapped.
 */
package com.mm.android.direct.gdmsspad.list;

public interface OnCheckClickListener {
    
    void onCheckClick(int position);
}
