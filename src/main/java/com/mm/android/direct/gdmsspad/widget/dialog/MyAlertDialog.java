/*
 * Builds a custom alert dialog from one inflated layout whose title, message, button and list
 * views are looked up once in init and then configured through setters that each return the dialog
 * for chaining. A caller either fills the message and buttons, or calls setItems, which swaps the
 * content area for a list. Each button or row click first calls the matching stored listener, if
 * one is set, and then dismisses the dialog, so listeners run while it is still showing.
 */
package com.mm.android.direct.gdmsspad.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.utility.UIUtility;

public class MyAlertDialog extends Dialog {

    private View              mContentView;
    private TextView          mTitleView;
    private TextView          mMessageView;
    private TextView          mPositiveBtn;
    private TextView          mNegativeBtn;
    private ListView          mListView;
    /**
     * The click handlers read these fields when a click happens, not when the handler is created,
     * so calling a setter again replaces the callback the existing handler uses.
     */
    private OnClickListener   mPositiveClickListener;
    private OnClickListener   mNegativeClickListener;
    private OnClickListener   mItemClickListener;

    public MyAlertDialog(Context context) {
        super(context);
        init();
    }
    
    public MyAlertDialog(Context context, int theme){
        super(context, theme);
        init();
    }
    
    private void init() {
        View mDialogView = View.inflate(getContext(), R.layout.common_alert_dialog_layout, null);
        mContentView = mDialogView.findViewById(R.id.content_layout);
        mTitleView = (TextView) mDialogView.findViewById(R.id.dialog_title);
        mMessageView = (TextView) mDialogView.findViewById(R.id.dialog_msg);
        mPositiveBtn = (TextView) mDialogView.findViewById(R.id.confirm_btn);
        mNegativeBtn = (TextView) mDialogView.findViewById(R.id.cancel_btn);
        mListView = (ListView) mDialogView.findViewById(R.id.dialog_list);
        setContentView(mDialogView);
    }
    
    /**
     * Wraps Dialog.setCancelable, which returns void, so the cancelable flag can be set inside a
     * setter chain.
     */
    public MyAlertDialog setCancelableEx(boolean isCancelable) {
        super.setCancelable(isCancelable);
        return this;
    }
    
    /**
     * Switches the dialog to list mode: the content area holding the message and buttons is hidden
     * and each string becomes one row. A row click passes the row position as which, so tapping
     * the third of three entries gives 2, and then dismisses. A null array gives an empty list.
     */
    public MyAlertDialog setItems(String[] data, final OnClickListener listener) {
        mContentView.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        mItemClickListener = listener;
        DialogAdapter adapter = new DialogAdapter(getContext(), data);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mItemClickListener != null) {
                    mItemClickListener.onClick(MyAlertDialog.this, position);
                }
                MyAlertDialog.this.dismiss();
            }
        });
        return this;
    }
    
    /**
     * getString throws Resources.NotFoundException when messageId names no string resource; the
     * CharSequence overload below skips that lookup.
     */
    public MyAlertDialog setMessage(int messageId) {
        mMessageView.setVisibility(View.VISIBLE);
        mMessageView.setText(getContext().getString(messageId));
        return this;
    }
    
    public MyAlertDialog setMessage(CharSequence message) {
        mMessageView.setVisibility(View.VISIBLE);
        mMessageView.setText(message);
        return this;
    }
    
    /**
     * The listener receives the cancel button view's resource id as which, and the dialog
     * dismisses even when the listener is null.
     */
    public MyAlertDialog setNegativeButton(int textId, OnClickListener listener) {
        mNegativeBtn.setVisibility(View.VISIBLE);
        mNegativeBtn.setText(getContext().getString(textId));
        mNegativeClickListener = listener;
        mNegativeBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (mNegativeClickListener != null) {
                    mNegativeClickListener.onClick(MyAlertDialog.this, mNegativeBtn.getId());
                }
                MyAlertDialog.this.dismiss();
            }
        });
        return this;
    }
    
    /**
     * Same flow as the negative button: the confirm view's id is passed as which, then the dialog
     * dismisses whether or not a listener is set.
     */
    public MyAlertDialog setPositiveButton(int textId, OnClickListener listener) {
        mPositiveBtn.setVisibility(View.VISIBLE);
        mPositiveBtn.setText(getContext().getString(textId));
        mPositiveClickListener = listener;
        mPositiveBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (mPositiveClickListener != null) {
                    mPositiveClickListener.onClick(MyAlertDialog.this, mPositiveBtn.getId());
                }
                MyAlertDialog.this.dismiss();
            }
        });
        return this;
    }
    
    public MyAlertDialog setTitles(int titleId) {
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setText(getContext().getString(titleId));
        return this;
    }
    
    public MyAlertDialog setTitles(CharSequence title) {
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setText(title);
        return this;
    }
    
    /**
     * Feeds setItems' strings to the list, recycling rows through a ViewHolder kept in each row's
     * tag, so findViewById runs only when a new row is inflated.
     */
    private class DialogAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private String[]       mData;

        public DialogAdapter(Context context, String[] data) {
            mInflater = LayoutInflater.from(context);
            mData = data;
        }

        @Override
        public int getCount() {
            // A null array counts as zero rows, so getView, which indexes mData, is never asked
            // for a row.
            return mData == null ? 0 : mData.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.device_item, null);
                holder = new ViewHolder();

                holder.title = (TextView) convertView
                        .findViewById(R.id.device_item_desc);
                holder.icon = (ImageView) convertView
                        .findViewById(R.id.device_icon);
                holder.arrow = (ImageView) convertView
                        .findViewById(R.id.device_arrow);
                holder.view = convertView.findViewById(R.id.device_item_layout);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The last row gets the bottom background; every other row gets the regular background
            // plus a 16 dp left inset, converted to pixels by UIUtility.dip2px. With three items,
            // positions 0 and 1 take the regular style and position 2 the bottom one.
            if (position == mData.length - 1) {
                holder.view.setBackgroundResource(R.drawable.cameralist_list_bottom_bg_selector);
            } else {
                holder.view.setBackgroundResource(R.drawable.cameralist_list_bg_selector);
                holder.view.setPadding(UIUtility.dip2px(getContext(), 16), 0, 0, 0);
            }
            holder.title.setText(mData[position]);
            // The row layout's icon and arrow are hidden on every bind, so these rows show text
            // only.
            holder.icon.setVisibility(View.GONE);
            holder.arrow.setVisibility(View.GONE);
            return convertView;
        }

        class ViewHolder {
            TextView  title;
            ImageView arrow;
            ImageView icon;
            View      view;
        }
    }
    
    /**
     * which is the tapped row position in list mode, or the clicked button's view id for the two
     * buttons.
     */
    public interface OnClickListener {
        void onClick(MyAlertDialog dialog, int which);
    }
}
