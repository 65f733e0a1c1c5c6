package com.mm.Component;

/**
 * dav录像转mp4的本地接口（库ConvertInterface由MyApplication加载）
 */
public class ConvertInterface {

	/**
	 * 转换一个文件，转换完成后返回
	 * @param listener 进度与错误回调
	 * @param srcPath dav文件路径
	 * @param dstDir 输出目录
	 * @param fileName 输出文件名（不含扩展名）
	 */
	public native int ConvertDavToMp4(ConvertListener listener, String srcPath, String dstDir, String fileName);

	/** 中止正在进行的转换 */
	public native void ConvertPause();
}
