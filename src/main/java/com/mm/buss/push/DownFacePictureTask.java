/*
 * Fetches the face-detection picture recorded at a given start time on one device channel and
 * saves a small thumbnail of it. doTask holds a class-wide lock and skips all work if the
 * thumbnail file already exists. Otherwise it queries face files in a three-second window,
 * downloads the last match, and blocks on mEvent until invoke signals completion or ten seconds
 * pass. onPostExecute passes the result code to the listener and updates the ImageView only if the
 * view still carries the same tag.
 */
package com.mm.buss.push;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.company.NetSDK.CB_fDownLoadPosCallBack;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.MEDIAFILE_FACE_DETECTION_INFO;
import com.company.NetSDK.MEDIAFILE_FACE_DETECTION_PARAM;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.buss.base.BaseTask;
import com.mm.db.Device;
import com.mm.android.direct.gdmsspad.push.Event;
import com.mm.logic.R;
import com.mm.logic.utility.FileUtils;
import com.mm.logic.utility.SDCardUtil;
import com.mm.logic.utility.TimeUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DownFacePictureTask extends BaseTask implements
		CB_fDownLoadPosCallBack {

	private static final String TAG = "DownFacePictureTask";
	/**
	 * Result codes from doTask, also handed to the listener: 0 is success, -1 means the thumbnail
	 * already existed, -2 means the query or download failed, -3 means no face record was found.
	 */
	public static final int DOWNLOAD_SUCCESS = 0;
	public static final int DOWNLOAD_EXSITS = -1;
	public static final int DOWNLOAD_FAILED = -2;
	public static final int DOWNLOAD_NORECORD = -3;
	private ImageView mImageView;
	private String mTag;
	private String mFacePicPath;
	private String mFacePicThumbPath;
	private long mPlayHandle;
	private Bitmap mBitmap;
	private BitmapFactory.Options mOptions;
	/**
	 * Shared by doTask, which waits on it, and invoke, which sets and notifies it from the SDK
	 * callback. It is created with false.
	 */
	private Event mEvent = new Event(false);
	private int mChannelNum;
	private String mBasePath;
	private String mStartTime;
	private OnDownLoadFacePicListener mListener;

	public DownFacePictureTask(ImageView imageview, Device loginDevice,int channelNum,
			String tag, String basepath, String facePicPath,
			String facePicThumbPath,String startTime, OnDownLoadFacePicListener listener) {
		mImageView = imageview;
		mLoginDevice = loginDevice;
		mChannelNum = channelNum;
		mTag = tag;
		mBasePath = basepath;
		mFacePicThumbPath = facePicThumbPath;
		mFacePicPath = facePicPath;
		mStartTime = startTime;
		mListener = listener;
		mOptions = new BitmapFactory.Options();
		mOptions.inSampleSize = 1;
		// The base directory is requested at construction, before any download writes into it. The
		// outcome is only logged and never raised.
		boolean res = FileUtils.createFilePath(null, mBasePath);
		LogHelper.d(TAG, res ? "创建路径成功："+mBasePath : "创建路径失败", null);
	}

	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		// Locking on the class object serialises doTask across all instances, so only one face
		// query and download runs at a time.
		synchronized (DownFacePictureTask.class) {
			File file = new File(mFacePicThumbPath);
			if(file.exists()){
				LogHelper.d(TAG, "已有缩略图，不重复下载，任务结束", null);
				return DOWNLOAD_EXSITS;
			}
			MEDIAFILE_FACE_DETECTION_PARAM param = new MEDIAFILE_FACE_DETECTION_PARAM();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			
			Date date = null;
			try {
				date = sdf.parse(mStartTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Calendar cl = Calendar.getInstance();
			cl.setTime(date);
			// The search window runs from the start time to three seconds later; for example,
			// 12:00:00 gives an end of 12:00:03.
			cl.add(Calendar.SECOND, 3);
			
			NET_TIME startTime = TimeUtils.String2NetTime(mStartTime, "yyyy-MM-dd HH:mm:ss");
			NET_TIME endTime = TimeUtils.Calendar2NetTime(cl);
			param.stuStartTime = startTime;
			param.stuEndTime = endTime;
			param.nChannelID = mChannelNum;
			param.emPicType = 2;
			param.bDetailEnable = false;
			// query type 6: face detection files
			long queryHandle = INetSDK.FindFileEx(loginHandle.handle,
					6, param, 5000);
			if (queryHandle != 0) {
				// At most five matches are read, and each slot is created before FindNextFileEx is
				// called.
				MEDIAFILE_FACE_DETECTION_INFO[] info = new MEDIAFILE_FACE_DETECTION_INFO[5];
				for (int i = 0; i < info.length; i++) {
					info[i] = new MEDIAFILE_FACE_DETECTION_INFO();
				}
				int num = INetSDK.FindNextFileEx(queryHandle,
						6, info,
						5000);
				LogHelper.d(TAG, "查询成功，查询到图片数量为" + num, null);
				LogHelper.d(TAG, "关闭查询句柄", null);
				// The query handle is closed right after reading and before any branch, so every
				// path past a successful find releases it.
				INetSDK.FindCloseEx(queryHandle);
				if(num > 0){
					// The last returned match is used; with three results that is info[2].
					MEDIAFILE_FACE_DETECTION_INFO faceInfo = info[num-1];
					NET_RECORDFILE_INFO fileInfo = new NET_RECORDFILE_INFO();
					fileInfo.ch = faceInfo.ch;
					fileInfo.nRecordFileType = 4;
					fileInfo.starttime = faceInfo.starttime;
					fileInfo.endtime = faceInfo.endtime;
					fileInfo.size = faceInfo.size;
					// Only the low 16 bits of nPicIndex are kept: the high byte goes to
					// bImportantRecID and the low byte to bHint. For example, 0x0102 gives 1 and
					// 2.
					fileInfo.bImportantRecID = (byte) (faceInfo.nPicIndex>>8);
					fileInfo.bHint = (byte) (faceInfo.nPicIndex);
					// Widens each path byte to a char. filename must be at least as long as
					// szFilePath, or the copy throws.
					for(int i=0;i<faceInfo.szFilePath.length;i++){
						fileInfo.filename[i] = (char) faceInfo.szFilePath[i];
					}
					fileInfo.starttime = faceInfo.starttime;
					fileInfo.driveno = faceInfo.bDriveNo;
					fileInfo.startcluster = faceInfo.nCluster;
					LogHelper.d(TAG, "开始下载图片，路径为："+mFacePicPath, null);
					// Passing this registers invoke as the progress callback for this download.
					mPlayHandle = INetSDK.DownloadByRecordFile(loginHandle.handle, fileInfo, mFacePicPath, this);
					if (0l == mPlayHandle) {
						LogHelper.d(TAG, "Download picture failed:"
								+ (INetSDK.GetLastError() & 0xFFFF), null);
						File delfile = new File(mBasePath);
						if (delfile.exists()) {
							delfile.delete();
						}
						return DOWNLOAD_FAILED;
					}
					try {
						synchronized (mEvent) {
							// Waits at most ten seconds, and an interrupt just falls through.
							// Success is judged by mEvent.bSet, not by the wake-up, so a signal
							// that arrives before the wait starts still counts, although the full
							// wait then elapses.
							mEvent.wait(10*1000);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// StopDownload runs on both outcomes, before the result is judged.
					INetSDK.StopDownload(mPlayHandle);
					if (mEvent.bSet) {
						LogHelper.d(TAG, "下载图片成功", null);
						mEvent.resetEvent();
						LogHelper.d(TAG, "生成缩略图", null);
						try {
							// Two-pass decode. The bounds-only pass reads the width, and
							// inSampleSize is then set to width / 64. A 640-pixel-wide picture
							// gives 10, while widths of 64 or less keep 1.
							mOptions.inJustDecodeBounds = true;
							mBitmap =  BitmapFactory.decodeFile(mFacePicPath,
									mOptions);
							if (mOptions.outWidth > 64) {
								mOptions.inSampleSize = mOptions.outWidth / 64;
							}
							mOptions.inJustDecodeBounds = false;
							mBitmap =  BitmapFactory.decodeFile(
									mFacePicPath, mOptions);
						    if (mBitmap != null) {
						    	LogHelper.d(TAG, "生成缩略图成功", null);
			                    // Forced to exactly 64×64 whatever the aspect ratio. This bitmap
			                    // is also what onPostExecute displays.
			                    mBitmap = Bitmap.createScaledBitmap(
			                            mBitmap, 64, 64, false);
			                    SDCardUtil.saveBitmapToSDCard(mBitmap, mFacePicThumbPath);
			                }
						} catch (OutOfMemoryError e) {
							// After an OutOfMemoryError the decode is retried with a fixed sample
							// size of 10, and the picture is scaled to a 50×50 thumbnail.
							mOptions.inSampleSize = 10;
							mBitmap =  BitmapFactory.decodeFile(
									mFacePicPath, mOptions);
						    if (mBitmap != null) {
			                    mBitmap = Bitmap.createScaledBitmap(
			                            mBitmap, 50, 50, false);
			                    SDCardUtil.saveBitmapToSDCard(mBitmap, mFacePicThumbPath);
			                }
						}
						// DOWNLOAD_SUCCESS depends only on the download completing. If decoding
						// yields null, mBitmap is null when onPostExecute runs.
						return DOWNLOAD_SUCCESS;
					} else {
						LogHelper.d(TAG, "等待超时，删除残缺图片：", null);
						File delfile = new File(mBasePath);
						if (delfile.exists()) {
							delfile.delete();
						}
						return DOWNLOAD_FAILED;
					}

				}

				else {
					// The query succeeded but found no face file in the window.
					return DOWNLOAD_NORECORD;
				}
			}
			// Reached only when FindFileEx returned 0. The low 16 bits of the SDK's last error are
			// logged.
			LogHelper.d(TAG, "查询图片失败 " + (INetSDK.GetLastError() & 0xFFFF), null);
			return DOWNLOAD_FAILED;
		}

	}

	@Override
	public void invoke(long playHandle, int totalSize, int downSize) {
		// A downSize of -1 marks the end of the download, and other progress reports are ignored.
		// The flag is set and notified under the same monitor that doTask waits on.
		if (downSize == -1) {
			LogHelper.d(TAG, "下载图片完成，通知下载完成", null);
			synchronized (mEvent) {
				mEvent.setEvent();
				mEvent.notify();
			}
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		// The listener hears every result code. The ImageView changes only while its tag still
		// equals mTag, so a view reassigned to another item is left alone.
		if (mListener != null) {
			mListener.OnDownLoadFacePic(result, mFacePicPath, mFacePicThumbPath);
		}
		if (mImageView.getTag().equals(mTag)) {
			if (result == DOWNLOAD_SUCCESS) {
				mImageView.setImageBitmap(mBitmap);
			} else if(result != DOWNLOAD_EXSITS){
				mImageView.setImageResource(R.drawable.eventlist_face);
			}
		}

	}

	/**
	 * Called from onPostExecute with the result code and the full-size and thumbnail paths,
	 * whatever the outcome.
	 */
	public static interface OnDownLoadFacePicListener {
		public void OnDownLoadFacePic(int result, String path,
				String thumbnailPath);
	}

}
