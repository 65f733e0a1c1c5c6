/*
 * Extends PlayCallback with preview-only notifications: memory-button and menu-state toggles,
 * per-play-handle talk stop or failure, and VTO hang-up.
 */
package com.mm.buss.preview;

import com.mm.buss.playcontrol.PlayCallback;

public interface PreviewCallback extends PlayCallback{

	public void onMemoryBtnChange(boolean enable);
	
	public void onAutoTalkStop(long playHanle);
	
	public void onAutoTalkFalid(long playHanle);
	
	public void onVTOHangUp();
	
	public void onChangeMenuState(boolean enable, final int viewid);
	
}
