/*
 * Draws each channel item in the sticky grid as a thumbnail, a name and a check mark, while the
 * base class draws the parent headers. Items whose parent is collapsed are set to GONE instead of
 * being removed from the data. Thumbnails are read from external storage by parent and item id and
 * decoded in two passes through a single BitmapFactory.Options object that the adapter keeps
 * across all rows.
 */
package com.mm.android.direct.gdmsspad.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.ListElement;
import com.mm.android.direct.gdmsspad.R;

import java.io.File;
import java.util.ArrayList;

public class StickyChannelAdapter extends StickyBaseAdapter {
    /**
     * External storage root followed by "/snapshot/"; thumbnails sit in its ".chnthumb/"
     * subfolder.
     */
    private final static String PICTUREPATH = Environment.getExternalStorageDirectory().getPath() + "/snapshot/";
    private final static String CHNPICTURE_THM = PICTUREPATH + ".chnthumb/";


    private Bitmap mBitmap;
    /**
     * One Options instance reused for every row's decode, so its fields persist from one call to
     * the next.
     */
    private BitmapFactory.Options mOptions;
    private Context mContext;

    class ViewHolder {
        ImageView image;
        ImageView check;
        TextView name;
    }

    public StickyChannelAdapter(Context context, ArrayList<ListElement> list, ArrayList<ListElement> parentList) {
        super(context, list, parentList);
        mContext = context;
        mOptions = new BitmapFactory.Options();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.cameralist_grid_channel_item, null);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.channel_image);
            holder.check = (ImageView) convertView.findViewById(R.id.channel_checked);
            holder.name = (TextView) convertView.findViewById(R.id.channel_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The row's visibility follows its parent's expanded flag.
        if (!getParentById(getItem(position).getParent()).isExpanded()) {
            convertView.setVisibility(View.GONE);
        } else {
            convertView.setVisibility(View.VISIBLE);
        }

        ListElement item = getItem(position);

        holder.name.setText(item.getName());
        if (item.isSelect()) {
            holder.check.setImageResource(R.drawable.cameralist_body_check_h);
        } else {
            holder.check.setImageResource(R.drawable.cameralist_body_check_n);
        }

        // File name is parent id, underscore, item id, e.g. parent 2 and item 5 give "2_5.jpg".
        String path = CHNPICTURE_THM + item.getParent() + "_" + item.getId() + ".jpg";
        File picture = new File(path);
        if (picture.exists()) {
            try {
                // First pass reads only the image size into mOptions so the sample size can be
                // chosen before decoding pixels.
                mOptions.inJustDecodeBounds = true;
                mBitmap = BitmapFactory.decodeFile(path, mOptions); // 解析图片

                // Sample size is width divided by 100 with integer division, e.g. a width of 450
                // gives 4; widths of 100 or less leave it unchanged.
                if (mOptions.outWidth > 100) {
                    mOptions.inSampleSize = mOptions.outWidth / 100;
                }

                mOptions.inJustDecodeBounds = false;
                mBitmap = BitmapFactory.decodeFile(path, mOptions); // 解码图片

                if (mBitmap != null) {
                    // Always stretched to 100 by 100 pixels, regardless of the source's aspect
                    // ratio.
                    mBitmap = Bitmap.createScaledBitmap(mBitmap, 100, 100, false);
                    holder.image.setImageBitmap(mBitmap);
                }
            } catch (OutOfMemoryError err) {
                // After running out of memory, the decode is retried with a fixed sample size of
                // 10.
                mOptions.inSampleSize = 10; // 缩小10倍
                mBitmap = BitmapFactory.decodeFile(path, mOptions);
                if (mBitmap != null) {
                    mBitmap = Bitmap.createScaledBitmap(mBitmap, 100, 100, false);
                    holder.image.setImageBitmap(mBitmap);
                }
            }
        } else {
            // With no thumbnail file present, the app's default icon is shown.
            holder.image.setImageResource(R.drawable.icon);
        }

        return convertView;
    }

}
