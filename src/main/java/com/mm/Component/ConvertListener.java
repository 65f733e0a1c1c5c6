package com.mm.Component;

/**
 * dav转mp4的进度与错误回调（由本地转换组件调用）
 */
public abstract class ConvertListener {
	/** 转换出错，errorID为组件的错误码 */
	public abstract void notifyError(int errorID);

	/** 当前文件的转换进度（0-100） */
	public abstract void notifyPosition(int process);
}
