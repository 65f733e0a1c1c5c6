/*
 * Pairs a channel's map icon and id (-1 until set) with its placement and selection state.
 */
package com.mm.android.direct.gdmsspad.emap;

import android.widget.ImageView;

public class EmapChannelElement {
    public ImageView channelView;
    public int channelId = -1;
    public WindowParam channelParam;
    public boolean isSelected;
}
