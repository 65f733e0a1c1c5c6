/*
 * Portrait control bar for picture playback that keeps FileControlBar's behaviour and only
 * supplies the playback_image_ctrlbar_port layout, inflated with this view as parent.
 */
package com.mm.android.direct.gdmsspad.playback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.localFile.ui.FileControlBar;

public class PlaybackImagePortControlBar extends FileControlBar {

	public PlaybackImagePortControlBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void inflateLayout() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.playback_image_ctrlbar_port, this);
	}

}
