/*
 * A custom dialog built from one inflated layout, where each setter makes its view visible, fills
 * it and returns the dialog so calls can be chained before show(). A click on a button or list
 * item first calls the stored listener, if any, with the dialog and either the button's view id or
 * the row position. Then it dismisses the dialog. setItems swaps the content area for a list
 * backed by the inner adapter.
 */
package com.mm.common.widget.dialog;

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

import com.mm.common.R;
import com.mm.android.direct.gdmsspad.utility.UIUtility;

public class MyAlertDialog extends Dialog {

    /**
     * For buttons, which is the clicked button's view id. For list items, it is the zero-based row
     * position.
     */
    public interface OnClickListener {
        void onClick(MyAlertDialog dialog, int which);
    }

    /**
     * Listeners are read from these fields at click time, so calling a setter again replaces the
     * listener the click handler uses.
     */
    private MyAlertDialog.OnClickListener mPositiveClickListener;

    private MyAlertDialog.OnClickListener mNegativeClickListener;

    private MyAlertDialog.OnClickListener mItemClickListener;

    /**
     * Container hidden by setItems when the list takes the place of the usual body.
     */
    private View mContentView;

    private ListView mListView;

    private TextView mPositiveBtn;

    private TextView mNegativeBtn;

    private TextView mTitleView;

    private TextView mMessageView;

    public MyAlertDialog(Context context) {
        super(context);
        init();
    }

    public MyAlertDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    /**
     * Looks up every child view before setContentView. All setters depend on these references, so
     * both constructors call this first.
     */
    private void init() {
        View view = View.inflate(getContext(), R.layout.common_alert_dialog_layout, null);

        mContentView = view.findViewById(R.id.content_layout);
        mTitleView = (TextView) view.findViewById(R.id.dialog_title);
        mMessageView = (TextView) view.findViewById(R.id.dialog_msg);
        mPositiveBtn = (TextView) view.findViewById(R.id.confirm_btn);
        mNegativeBtn = (TextView) view.findViewById(R.id.cancel_btn);
        mListView = (ListView) view.findViewById(R.id.dialog_list);

        setContentView(view);
    }

    /**
     * Chainable form of setCancelable, which itself returns void.
     */
    public MyAlertDialog setCancelableEx(boolean cancelable) {
        super.setCancelable(cancelable);
        return this;
    }

    /**
     * A null array gives an empty list, because the adapter counts it as zero rows.
     */
    public MyAlertDialog setItems(String[] itemtitle, final MyAlertDialog.OnClickListener itemClick) {

        mContentView.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);

        mItemClickListener = itemClick;
        DialogAdapter adapter = new DialogAdapter(getContext(), itemtitle);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mItemClickListener != null) {
                    mItemClickListener.onClick(MyAlertDialog.this, position);
                }

                // Runs after the listener, so the listener still sees the dialog showing. Any row
                // tap closes the dialog, even with no listener.
                dismiss();
            }
        });
        return this;
    }

    /**
     * The int is a string resource id resolved through the dialog's context. An unknown id throws
     * Resources.NotFoundException.
     */
    public MyAlertDialog setMessage(int message) {
        mMessageView.setVisibility(View.VISIBLE);
        mMessageView.setText(getContext().getString(message));
        return this;
    }

    public MyAlertDialog setMessage(CharSequence message) {
        mMessageView.setVisibility(View.VISIBLE);
        mMessageView.setText(message);
        return this;
    }

    /**
     * The listener may be null, in which case a click only dismisses the dialog.
     */
    public MyAlertDialog setNegativeButton(int text, final OnClickListener click) {
        mNegativeBtn.setVisibility(View.VISIBLE);
        mNegativeBtn.setText(getContext().getString(text));
        mNegativeClickListener = click;
        mNegativeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mNegativeClickListener != null) {
                    // Passes the button's view id rather than a DialogInterface constant. A
                    // listener shared by both buttons therefore compares which against
                    // R.id.cancel_btn or R.id.confirm_btn.
                    mNegativeClickListener.onClick(MyAlertDialog.this, mNegativeBtn.getId());
                }
                dismiss();
            }
        });
        return this;
    }

    /**
     * Mirror of setNegativeButton for the confirm button, reporting R.id.confirm_btn as which.
     */
    public MyAlertDialog setPositiveButton(int text, final OnClickListener click) {
        mPositiveBtn.setVisibility(View.VISIBLE);
        mPositiveBtn.setText(getContext().getString(text));
        mPositiveClickListener = click;
        mPositiveBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mPositiveClickListener != null) {
                    mPositiveClickListener.onClick(MyAlertDialog.this, mPositiveBtn.getId());
                }
                dismiss();
            }
        });
        return this;
    }

    /**
     * 设置标题
     * 
     * @param title
     */
    public MyAlertDialog setTitles(int title) {
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setText(getContext().getString(title));
        return this;
    }

    /**
     * 设置标题
     * 
     * @param title
     */
    public MyAlertDialog setTitles(CharSequence title) {
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setText(title);
        return this;
    }

    /**
     * Row adapter for setItems, reusing the device_item layout. getItem and getItemId return fixed
     * values because the dialog reports clicks by position only.
     */
    private class DialogAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        private String[] mData;

        public DialogAdapter(Context context, String[] data) {
            mInflater = LayoutInflater.from(context);
            mData = data;
        }

        @Override
        public int getCount() {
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Inflates a row only when no recycled view is given, and caches its children in a
            // ViewHolder tag so reused rows skip the lookups.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.device_item, null);

                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.device_item_desc);
                holder.icon = (ImageView) convertView.findViewById(R.id.device_icon);
                holder.arrow = (ImageView) convertView.findViewById(R.id.device_arrow);
                holder.view = (View) convertView.findViewById(R.id.device_item_layout);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // With three titles, position 2 gets the bottom selector, while positions 0 and 1 get
            // the regular selector and 16dp of left padding.
            if (position == mData.length - 1) {
                holder.view.setBackgroundResource(R.drawable.cameralist_list_bottom_bg_selector);
            } else {
                holder.view.setBackgroundResource(R.drawable.cameralist_list_bg_selector);
                holder.view.setPadding(UIUtility.dip2px(getContext(), 16), 0, 0, 0);
            }

            holder.title.setText(mData[position]);

            // The device row's icon and arrow are hidden on every bind, leaving only the title.
            holder.icon.setVisibility(View.GONE);
            holder.arrow.setVisibility(View.GONE);

            return convertView;
        }

        class ViewHolder {
            TextView title;

            ImageView icon;

            ImageView arrow;

            View view;
        }

    }
}
