/*
 * Fills each video grid cell with a thumbnail, a time label and, in edit mode, a check mark whose
 * selected state follows the item's bit. The image path and the label both come from getItem,
 * which gives the thumbnail path when a thumbnail list exists.
 */
package com.mm.android.direct.gdmsspad.localFile.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.R;
import com.mm.logic.utility.TimeUtils;
import com.mm.common.baseClass.BaseImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class StickyVideoAdapter extends StickyLocalAdapter {

	Context mContext;
	DisplayImageOptions mDefaultOptions;
	DisplayImageOptions mResetOptions;

	public StickyVideoAdapter(Context context, ArrayList<String> data, ArrayList<String> thumbData) {
		super(context, data, thumbData);
		mContext = context;
		// A failed load shows localfile_body_dav_n. The reset variant also clears the view before
		// loading.
		mDefaultOptions = new DisplayImageOptions.Builder()
		.showImageOnFail(R.drawable.localfile_body_dav_n)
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
			// Inflating with parent and false applies the grid's layout params without attaching
			// the view.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.localfile_video_item, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.check = (ImageView) convertView.findViewById(R.id.check);
			holder.text = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(getEditMode()){
			holder.check.setVisibility(View.VISIBLE);
			holder.check.setSelected(isItemSelected(position));
			holder.text.setSelected(isItemSelected(position));
		}else{
			holder.check.setVisibility(View.GONE);
			// Outside edit mode the label is deselected, so a recycled cell does not keep a stale
			// highlight.
			holder.text.setSelected(false);
		}

		// Parses the time label from getItem's path, which is the thumbnail path when thumbnails
		// exist.
		String textTime = TimeUtils.getTimeFromPath(this.getItem(position));
		holder.text.setText(textTime);

		// When the cell last showed a different path, the reset options clear it before the new
		// image loads. An OutOfMemoryError during loading is only logged.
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
		TextView text;
		String url;
	}


}
