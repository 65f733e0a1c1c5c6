/*
 * Shows one zoomable photo per path in a JazzyViewPager. instantiateItem inflates each page, loads
 * its image and registers it with the pager under its position. destroyItem removes that page and
 * unregisters it, which keeps the pager's position map in step with the container.
 */
package com.mm.android.direct.gdmsspad.localFile.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.direct.gdmsspad.R;
import com.mm.common.baseClass.BaseImageLoader;
import com.mm.jazzyviewpager.JazzyViewPager;
import com.mm.jazzyviewpager.OutlineContainer;
import com.mm.photoview.PhotoView;
import com.mm.photoview.PhotoViewAttacher;
import com.mm.photoview.TwoTipDoubleTapListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class PhotoViewPagerAdapter extends PagerAdapter {

	Context mContext;
	ArrayList<String> mPaths;
	JazzyViewPager mViewPager;
	
	DisplayImageOptions mResetOptions;
	
	public PhotoViewPagerAdapter(Context context, ArrayList<String> paths,
			JazzyViewPager viewpager) {
		mContext = context;
		mPaths = paths;
		mViewPager = viewpager;
		
		// RGB_565 uses less memory per pixel, and resetting before loading makes each page start
		// blank.
		mResetOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading()
				.build();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Finds the view by position through the pager instead of using object, clears that
		// position's mapping, and then requests garbage collection.
		container.removeView(mViewPager.findViewFromObject(position));
		mViewPager.setObjectForPosition(null, position);
		System.gc();
	}

	@Override
	public int getCount() {
		return (mPaths == null) ? 0 : mPaths.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PhotoView photo = (PhotoView) LayoutInflater.from(mContext).inflate(
				R.layout.localfile_ui_photoview, container, false);
		
		BaseImageLoader.display(mContext, photo, mPaths.get(position), mResetOptions );

		container.addView(photo);
		// Double taps are handled by a TwoTipDoubleTapListener on the photo's PhotoViewAttacher.
		photo.setOnDoubleTapListener(new TwoTipDoubleTapListener((PhotoViewAttacher) photo.getIPhotoViewImplementation()));
		mViewPager.setObjectForPosition(photo, position);
		return photo;
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		boolean isvig = false;
		// When a page is wrapped in an OutlineContainer, the page object is its first child, so
		// that child is compared instead.
		if(view instanceof OutlineContainer){
			isvig = ((OutlineContainer) view).getChildAt(0) == obj;
		}else{
			isvig = view == obj;
		}
		return isvig;
	}
}
