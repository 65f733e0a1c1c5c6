/*
 * Fills each photo grid cell with the image at getItem's path through BaseImageLoader. A check
 * mark appears only in edit mode and shows the item's selection bit.
 */
package com.mm.android.direct.gdmsspad.localFile.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mm.android.direct.gdmsspad.R;
import com.mm.common.baseClass.BaseImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class StickyPhotoAdapter extends StickyLocalAdapter{

	Context mContext;
	DisplayImageOptions mDefaultOptions;
	DisplayImageOptions mResetOptions;

	public StickyPhotoAdapter(Context context, ArrayList<String> data, ArrayList<String> thumbData) {
		super(context, data, thumbData);
		mContext = context;

		// The default options cache images in memory. The reset options add clearing of the view
		// before loading.
		mDefaultOptions = new DisplayImageOptions.Builder()
		.cacheInMemory()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();

		mResetOptions = new DisplayImageOptions.Builder()
		.cloneFrom(mDefaultOptions)
		.resetViewBeforeLoading()
		.build();

	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.localfile_photo_item, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.photo_image);
			holder.check = (ImageView) convertView.findViewById(R.id.photo_checked);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(getEditMode()){
			holder.check.setVisibility(View.VISIBLE);
			holder.check.setSelected(isItemSelected(position));
		}else{
			holder.check.setVisibility(View.GONE);
		}

		// A recycled cell that last showed a different path is cleared first, so the old image
		// does not linger. The same path loads with the default options. An OutOfMemoryError is
		// logged and the cell is returned as it is.
		boolean diff = !getItem(position).equals(holder.url);
		holder.url = getItem(position);

    	try{

	    	BaseImageLoader.display(mContext, holder.image, getItem(position), diff ? mResetOptions : mDefaultOptions);

		} catch(OutOfMemoryError e){
			Log.e("localfile", "OutOfMemoryError");
		}


		return convertView;
	}


	class ViewHolder {
		ImageView image;
		ImageView check;
		/**
		 * Remembers the last path loaded into this cell.
		 */
		String url;
	}

}
