/*
 * Plain mutable state for one preview window cell: flags for play success, VTO, playback and
 * talking, plus a view id. Every flag starts false, and the setters store values without checks.
 */
package com.mm.buss.preview;

public class PreviewWinCell {
	
	public static final String PREVIEW_WINCELL = "PREVIEW_WINCELL";
	private boolean isPlaySuccess = false;
	private boolean isVTO = false;
	private boolean isPlayBack = false;
	private boolean isTalking = false;
	/**
	 * Boxed so that null can stand for no view id. getViewId returns null until setViewId is
	 * called, so callers that unbox must check for null first.
	 */
	private Integer viewId = null;

	public Integer getViewId() {
		return viewId;
	}

	public boolean isPlayBack() {
		return isPlayBack;
	}

	public boolean isPlaySuccess() {
		return isPlaySuccess;
	}

	public boolean isTalking() {
		return isTalking;
	}

	public boolean isVTO() {
		return isVTO;
	}

	public void setPlayBack(boolean isPlayBack) {
		this.isPlayBack = isPlayBack;
	}

	public void setPlaySuccess(boolean isPlaySuccess) {
		this.isPlaySuccess = isPlaySuccess;
	}

	public void setTalking(boolean isTalking) {
		this.isTalking = isTalking;
	}

	public void setVTO(boolean isVTO) {
		this.isVTO = isVTO;
	}

	public void setViewId(Integer viewId) {
		this.viewId = viewId;
	}
	
	
}
