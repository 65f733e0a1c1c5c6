/*
 * Builds timestamped storage paths for snapshots and recordings and keeps one shared cache of
 * photo and video path lists from external storage. get() stores the latest Context in a static
 * field and creates the single instance on first use. The update methods clear the lists and pass
 * them to FileUtils to refill. The selection, getter and delete methods then read and change those
 * same lists, so positions only hold after a refresh. Photo paths and photo thumbnails are treated
 * as parallel by index, and the map groups photo paths under the key FileUtils.getPathName gives
 * for each path.
 */
package com.mm.android.direct.gdmsspad.localFile;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import com.mm.logic.utility.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Date;
import java.util.HashMap;

public class LocalFileManager {

	public final static String	SDCARD     = Environment.getExternalStorageDirectory().getPath();
	
	public final static String	IMAGE_PATH = SDCARD + "/snapshot/";
	public final static String	VIDEO_PATH = SDCARD + "/snapshot/video/";
	
	public final static String DCIM = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
	public final static String MP4_PATH = DCIM+"/dahuatech/";


	public final static String PHOTO_END = ".jpg";
	public final static String VIDEO_END = ".dav";

	private static LocalFileManager instance;

	private static Context mContext = null;
	private HashMap<String, ArrayList<String>> mHashMap;
	/**
	 * Returns the paths for one recording: index 0 is the .dav video and index 1 a .jpg with the
	 * same 14-digit timestamp in the same folder. deleteVideos relies on this pairing when it
	 * swaps extensions. Two calls in the same second yield identical names.
	 */
	public static String[] createRecordPath() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String date = sdf.format(new Date());
		return new String[] { VIDEO_PATH + date + VIDEO_END, VIDEO_PATH + date + PHOTO_END };
	}
	
	public static String createSnapPath(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String date = sdf.format(new Date());
		return IMAGE_PATH + date + PHOTO_END;
	}

	/**
	 * Each call replaces the static Context, so later update and delete calls use whichever
	 * Context was passed most recently. The synchronization only guards the lazy creation of the
	 * one instance.
	 */
	public static synchronized LocalFileManager get(Context con) {
		
		mContext = con;
		if (instance == null) {
			instance = new LocalFileManager();
		}
		return instance;
	}

	
	private ArrayList<String> mPhotoPaths;
	private ArrayList<String> mPhotoThumbs;

	private ArrayList<String> mVideoPaths;
	private ArrayList<String> mVideoPicPaths;
	private ArrayList<String> mVideoPicThumbs;


	public LocalFileManager() {
		
		mHashMap = new HashMap<>();
		
		mPhotoPaths = new ArrayList<String>();
		mPhotoThumbs = new ArrayList<String>();

		mVideoPaths = new ArrayList<String>();
		mVideoPicPaths = new ArrayList<String>();
		mVideoPicThumbs = new ArrayList<String>();
		
	}

	/**
	 * Uses two MediaStore lookups: the image _ID whose DATA equals imagePath, then the thumbnail
	 * DATA whose IMAGE_ID matches that id. If no image row is found, id stays -1 for the second
	 * query. The input path is returned when either cursor is null or no thumbnail row exists.
	 */
	private String getThumbPath(Context con, String imagePath) {
		String path = imagePath;

		String imageColumns[] = { MediaStore.Images.Media._ID };
		String imageWhere = MediaStore.Images.Media.DATA + " = ?";
		ContentResolver cr = con.getContentResolver();

		Cursor cursorImage = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageColumns, imageWhere, new String[] { imagePath }, null);
		if (cursorImage != null) {
			int id = -1;
			if (cursorImage.moveToFirst()) {
				id = cursorImage.getInt(cursorImage.getColumnIndex("_ID"));
			}
			cursorImage.close();

			String videoColumns[] = { MediaStore.Images.Thumbnails.DATA };
			String videoWhere = MediaStore.Images.Thumbnails.IMAGE_ID + " = '" + id + "'";
			Cursor cursor = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, videoColumns, videoWhere, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
				}
				cursor.close();

			}
		}
		return path;
	}


	public void updateVideoData() {

		mVideoPaths.clear();
		mVideoPicPaths.clear();
		mVideoPicThumbs.clear();

		// The three video lists are cleared first, so whatever this call adds replaces the
		// previous contents instead of appending to them.
		FileUtils.getFilePath(mContext, VIDEO_PATH, mVideoPaths, mVideoPicPaths, mVideoPicThumbs, VIDEO_END, PHOTO_END);

	}

	public void updatePhotoData() {

		mPhotoPaths.clear();
		mPhotoThumbs.clear();

		FileUtils.getFilePath(mContext, IMAGE_PATH, mPhotoPaths, mPhotoThumbs, mHashMap,PHOTO_END);

	}

	public void updateData() {
		updateVideoData();
		updatePhotoData();
	}

	public String getPhotoPath(int pos) {
		return mPhotoPaths.get(pos);
	}

	public ArrayList<String> getPhotoSelectPaths(String pathDate){
		return mHashMap.get(pathDate);
	}

	public ArrayList<String> getPhotoPaths()		{	return mPhotoPaths;		}

	public ArrayList<String> getPhotoThumbsPath() {
		return mPhotoThumbs;
	}

	public ArrayList<String> getVideoPaths() {
		return mVideoPaths;
	}

	public ArrayList<String> getVideoPicPaths() {
		return mVideoPicPaths;

	}

	public ArrayList<String> getVideoThumbPaths() {
		return mVideoPicThumbs;
	}

	/**
	 * Bit i selects position i of the thumbnail list, and the loop runs from the last index down,
	 * so the result is in reverse list order. For example, bits {0,2} over three thumbnails give
	 * [thumb2, thumb0]. The guard compares BitSet.size(), the allocated bit capacity in steps of
	 * 64, not the number of set bits.
	 */
	public ArrayList<String> getSelectedPhotoThumbs(BitSet selected) {

		if (selected.size() < mPhotoThumbs.size()) {
			throw new IllegalStateException("exception compare selected state size & path list size");
		}

		ArrayList<String> list = new ArrayList<String>();

		for (int i = mPhotoThumbs.size() - 1; i >= 0; i--) {

			if (selected.get(i)) {
				list.add(mPhotoThumbs.get(i));
			}
		}
		return list;

	}
	
	public ArrayList<String> getSelectedPhotos(BitSet selected) {

		if (selected.size() < mPhotoPaths.size()) {
			throw new IllegalStateException("exception compare selected state size & path list size");
		}

		ArrayList<String> list = new ArrayList<String>();

		for (int i = mPhotoPaths.size() - 1; i >= 0; i--) {

			if (selected.get(i)) {
				list.add(mPhotoPaths.get(i));
			}
		}
		return list;
	}

	public ArrayList<String> getSelectedVideos(BitSet selected) {

		if (selected.size() < mVideoPaths.size()) {
			throw new IllegalStateException("exception compare selected state size & path list size");
		}

		ArrayList<String> list = new ArrayList<String>();

		for (int i = mVideoPaths.size() - 1; i >= 0; i--) {

			if (selected.get(i)) {
				list.add(mVideoPaths.get(i));
			}
		}
		return list;
	}

	/**
	 * For each video, the companion picture path is made by replacing every ".dav" in the string
	 * with ".jpg". That entry is removed from all three lists before both files are deleted. The
	 * thumbnail entry is found through getThumbPath, which falls back to the picture path itself.
	 */
	public void deleteVideos(ArrayList<String> paths) {

		for (String video : paths) {
			File f = new File(video);
			File fp = new File(video.replace(VIDEO_END, PHOTO_END));

			mVideoPaths.remove(video);
			mVideoPicPaths.remove(video.replace(VIDEO_END, PHOTO_END));
			mVideoPicThumbs.remove(getThumbPath(mContext, video.replace(VIDEO_END, PHOTO_END)));

			if (f.exists()) {
				f.delete();
			}

			if (fp.exists()) {
				fp.delete();
			}
		}

	}

	/**
	 * paths and mBitmaps are paired by index, so mBitmaps must be at least as long as paths. Lists
	 * from getSelectedPhotos and getSelectedPhotoThumbs with the same BitSet share the same
	 * reverse order. Cache entries are removed only when the file still exists, so a photo already
	 * gone from disk keeps its list and map entries.
	 */
	public void deletePhotos(ArrayList<String> paths, ArrayList<String> mBitmaps) {

		for (int i = 0; i < paths.size(); i++) {
			String photo = paths.get(i);
			String thumb = mBitmaps.get(i);
			File f = new File(photo);		
			
			if (f.exists()) {
				mPhotoPaths.remove(photo);
				f.delete();
				String pathName = FileUtils.getPathName(photo);
				ArrayList<String> mList = mHashMap.get(pathName);
				mList.remove(photo);
				mPhotoThumbs.remove(thumb);
			}
		}

	}

	public void exportVideos(BitSet selected) {

	}


}
