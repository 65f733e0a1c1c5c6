package com.mm.android.direct.gdmsspad.localFile.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Control bar of a file playback; subclasses give the layout (land / port).
 */
public abstract class FileControlBar extends PlayBackControlBar {

    public FileControlBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
