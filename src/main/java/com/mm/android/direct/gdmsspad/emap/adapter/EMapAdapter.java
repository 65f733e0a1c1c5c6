/*
 * Binds a list of Emap records to grid cells. Each cell shows a name, a description, a thumbnail
 * loaded from the record's path, and a delete button that is visible only in edit mode. The list
 * is held by reference, so the owner changes it and then calls notifyDataSetChanged, which also
 * tells the registered listener whether the list is now empty. Delete taps are not acted on here:
 * they go to the listener along with the tapped record.
 */
package com.mm.android.direct.gdmsspad.emap.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.R;
import com.mm.common.baseClass.BaseImageLoader;
import com.mm.db.Emap;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class EMapAdapter extends BaseAdapter {

	/**
	 * Caches a cell's child views. url holds the path the cell last displayed, so a recycled cell
	 * can tell whether its image is changing.
	 */
	class ViewHolder {
		TextView id;
		ImageView image;
		TextView text;
		ImageView delete;
		String url;
	}

	public interface OnAdapterChanged {
		void isDataSedEmpty(boolean pIsEmpty);
		void onDeleteAction(Emap pEmap);
	}

	private Context mContext;
	private ArrayList<Emap> mData;
	private boolean isEditMode;
	private DisplayImageOptions mDefaultOptions;
	private DisplayImageOptions mResetOptions;
	private OnAdapterChanged mListener;

	public EMapAdapter(Context pContext, ArrayList<Emap> pData) {
		mContext = pContext;
		mData = pData;
		isEditMode = false;
		mDefaultOptions = new DisplayImageOptions.Builder()
		.showImageOnFail(R.drawable.localfile_body_dav_n)
		.cacheInMemory()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		// Uses the same settings as mDefaultOptions and also clears the image view before loading;
		// it applies only when a cell switches to a different path.
		mResetOptions = new DisplayImageOptions.Builder()
		.cloneFrom(mDefaultOptions)
		.resetViewBeforeLoading()
		.build();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	public boolean getEditMode(){
		return isEditMode;
	}

	@Override
	public Emap getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View pConvertView, ViewGroup pParent) {
		ViewHolder mHolder;
		if (pConvertView == null) {
			pConvertView = LayoutInflater.from(mContext)
					.inflate(R.layout.emap_grid_item, pParent, false);
			mHolder = new ViewHolder();
			mHolder.id = (TextView) pConvertView.findViewById(R.id.emap_item_id);
			mHolder.image = (ImageView) pConvertView.findViewById(R.id.emap_item_image);
			mHolder.text = (TextView) pConvertView
					.findViewById(R.id.emap_item_text);
			mHolder.delete = (ImageView)pConvertView.findViewById(R.id.emap_delete_img);
			pConvertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) pConvertView.getTag();
		}

		if(getEditMode()){
			mHolder.delete.setVisibility(View.VISIBLE);
		}else{
			mHolder.delete.setVisibility(View.GONE);
		}
		
		// The listener is replaced on every bind, so a recycled cell reports the position it now
		// shows, not the one it was created for.
		mHolder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mListener != null) {
					mListener.onDeleteAction(getItem(position));
				}
			}
		});

		mHolder.text.setText(mData.get(position).getEmapName());
		mHolder.id.setText(mData.get(position).getEmapDesc());
		// The numeric id is kept as the hint, which a TextView shows only while its text (the
		// description) is empty.
		mHolder.id.setHint(String.valueOf(mData.get(position).getEmapId()));

		// Reset the image view only when the recycled view showed another image
		DisplayImageOptions lOptions;
		// TextUtils.equals treats two nulls as equal, and a new holder starts with url null, so
		// its first non-null path counts as new. Example: a cell that showed a.jpg and is now
		// bound to b.jpg gets mResetOptions and is cleared before loading, so a.jpg does not stay
		// visible; rebinding a.jpg uses mDefaultOptions and avoids a blank flash.
		boolean lIsNewUrl = !TextUtils.equals(getItem(position).getEmapPath(), mHolder.url);
		mHolder.url = getItem(position).getEmapPath();

		if (lIsNewUrl) {
			lOptions = mResetOptions;
		} else {
			lOptions = mDefaultOptions;
		}

		BaseImageLoader.display(mContext, mHolder.image,
				getItem(position).getEmapPath(), lOptions);
		return pConvertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if(mListener != null) {
			// This runs on every refresh, including the one that setEditMode triggers.
			mListener.isDataSedEmpty(getCount() == 0);
		}
	}

	public void setAdapterListener(OnAdapterChanged pListener) {
		mListener = pListener;
	}
	
	public void setEditMode(boolean pIsEditMode){
		isEditMode = pIsEditMode;
		notifyDataSetChanged();
	}

}
