/*
 * Lists the favorite views that ViewManager returns for type 1, showing each name in a ListView
 * through the inner adapter and swapping to an empty placeholder when there are none. The title's
 * add button and the rename choice both open DialogActivity through the parent fragment, with
 * codes 103 and 106, so their results come back through the parent as calls to getResultData.
 * getResultData writes the change to ViewManager and reloads the list. A long press stores the
 * chosen item in mCurView and offers rename or delete; delete asks for confirmation first.
 * onCreateChildView must run initDate before initViewElement, because the adapter is built from
 * mViews and mActivity.
 */
package com.mm.android.direct.gdmsspad.favorite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.DialogActivity;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.widget.devTitle.CommonTitle;
import com.mm.android.direct.gdmsspad.widget.devTitle.TitleClickListener;
import com.mm.common.baseClass.BaseFragment;
import com.mm.common.widget.dialog.MyAlertDialog;
import com.mm.db.FavoriteView;
import com.mm.db.ViewManager;

import java.util.List;

public class FavoriteViewFragment extends BaseFragment {

    private ListView            mListView;
    private TreeViewAdapter     mAdapter         = null;
    private View                mEmptyView;

    private Activity            mActivity;

    /**
     * The same list instance is handed to the adapter, so refreshList's clear and addAll change
     * what the adapter shows; deleteView instead replaces it with a new list and passes that list
     * to the adapter.
     */
    private List<FavoriteView>  mViews;
    /**
     * Set by a long press and read by getResultData for code 106, so a rename result applies to
     * whichever item was last long-pressed.
     */
    private FavoriteView        mCurView;

    /**
     * Binds each FavoriteView to a device_item row that shows only its name; the item id is simply
     * the position.
     */
    private class TreeViewAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        private List<FavoriteView> mList;

        class ViewHolder {
            ImageView icon;
            TextView viewName;
            ImageView arrowIcon;
        }

        public TreeViewAdapter(Context context, List<FavoriteView> list) {
            this.mInflater = LayoutInflater.from(context);
            this.mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public FavoriteView getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {

            ViewHolder holder;
            // New rows are inflated without a parent, and icon and arrow are hidden once; recycled
            // rows keep that state, and their ViewHolder saves repeating the findViewById lookups.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.device_item, null);

                holder = new ViewHolder();

                holder.icon = (ImageView) convertView.findViewById(R.id.device_icon);
                holder.viewName = (TextView) convertView.findViewById(R.id.device_item_desc);
                holder.arrowIcon = (ImageView) convertView.findViewById(R.id.device_arrow);
                holder.icon.setVisibility(View.GONE);
                holder.arrowIcon.setVisibility(View.GONE);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.viewName.setText(mList.get(position).getName());

            return convertView;
        }

        /**
         * Swaps in the given list reference and asks the ListView to redraw; passing the list it
         * already holds just forces a redraw.
         */
        public void refresh(List<FavoriteView> list) {
            mList = list;            
            notifyDataSetChanged();
        }
    }
    
    /**
     * The id is read before the dialog opens, so the confirm handler deletes by id rather than by
     * a position that could go stale.
     */
    private void deleteView(final int position) {
        FavoriteView curViewDel = (FavoriteView) mAdapter.getItem(position);
        final int favGrouplId = curViewDel.getId();
        
        showConfirmAndCancelDialog(getActivity(), R.string.common_msg_del_confirm, new MyAlertDialog.OnClickListener() {

            @Override
            public void onClick(MyAlertDialog dialog, int which) {
                ViewManager.instance().delViewById(favGrouplId);
                
                // The old list is emptied, then a freshly loaded list replaces it in both the
                // field and the adapter, and the placeholder is toggled to match.
                mViews.clear();
                mViews = ViewManager.instance().getViewsByType(1);
                mAdapter.refresh(mViews);
                showEmptyView(mViews.isEmpty());
                dialog.cancel();
            } 
        });
    }

    /**
     * Caches the activity for building intents and the adapter, and loads the initial list.
     */
    private void initDate() {
        mActivity = getActivity();

        mViews = ViewManager.instance().getViewsByType(1);
    }
    
    /***
     * 初始化标题 
     */
    private void initTitle(View view) {

        CommonTitle titleLayout = (CommonTitle) view.findViewById(R.id.title_layout);
        
        titleLayout.setTheme(1);
        // title left
        titleLayout.setLeftVisibility(View.INVISIBLE);
        
        // title right
        titleLayout.setRightVisibility(View.INVISIBLE);
        titleLayout.setRightIcon(R.drawable.common_title_add);
        titleLayout.setRightListener(new TitleClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                
                intent.putExtra("type", 1);

                intent.setClass(mActivity, DialogActivity.class);                   
                
                // Started on the parent fragment so the result lands in
                // FavoriteManagerFragment.onActivityResult, which hands code 103 back here as
                // getResultData.
                getParentFragment().startActivityForResult(intent, 103);
                
            }
        });
        
        // title right ex
        titleLayout.setRightExVisibility(View.INVISIBLE);
        
        // title center
        titleLayout.setTitleText(getResources().getString(R.string.view_favorite_title));
    } 
    
    /**
     * Requires initDate to have run first, since mActivity and mViews are used here.
     */
    private void initViewElement(View view) {
        initTitle(view);
        
        mEmptyView = view.findViewById(R.id.favorite_group_empty_layout);
        
        mListView = (ListView) view.findViewById(R.id.fav_list);
        mAdapter = new TreeViewAdapter(mActivity, mViews);
        mListView.setAdapter(mAdapter);
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                // Saved so that a later rename result knows which item to change.
                mCurView = (FavoriteView) mViews.get(position);

                String[] items = { getString(R.string.fav_group_rename), getString(R.string.common_title_del) };
                new MyAlertDialog(getActivity(), R.style.myDialogActivity).setCancelableEx(true).setTitles(R.string.common_msg_title).setItems(items, new MyAlertDialog.OnClickListener() {

                    @Override
                    public void onClick(MyAlertDialog dialog, int i) {
                        // The cases follow the order of items: 0 is rename, 1 is delete.
                        switch (i) {
                            case 0:
                                renameView(position);
                                break;
                            case 1:
                                deleteView(position);
                                break;
    
                            default:
                                break;
                        }
                    }
                }).show();
                
                // Returning false leaves the long press unconsumed.
                return false;
            }
            
        });
    }

    /**
     * Keeps the same list instance by clearing it and adding the reloaded views, so the adapter,
     * which holds that instance, sees the new content.
     */
    private void refreshList() {
        mViews.clear();
        
        List<FavoriteView> views = ViewManager.instance().getViewsByType(1);        
        mViews.addAll(views);
        mAdapter.refresh(mViews);
    }
    
    /**
     * Sends the current name under "viewname", the same key the parent reads back, with request
     * code 106.
     */
    private void renameView(final int position) {
        String viewName = mViews.get(position).getName();
        
        Intent intent = new Intent();
        intent.putExtra("type", 2);
        intent.putExtra("viewname", viewName);
        intent.setClass(mActivity, DialogActivity.class);
        getParentFragment().startActivityForResult(intent, 106);
    }
    
    private void showEmptyView(boolean isEmpty) {
        if (isEmpty) {
            mListView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }
    }
    
    /**
     * Code 103 creates a new FavoriteView and adds it. Code 106 renames mCurView in place and
     * updates it. Any other code only reloads. For example, long-pressing "Hall" sets mCurView,
     * the rename dialog returns "Lobby", and the stored item is renamed before the list reloads.
     */
    public void getResultData(int requestID, String viewNew) {
        if (103 == requestID) {
            mCurView = new FavoriteView(viewNew, 1);
            ViewManager.instance().addView(mCurView);
        } else if (106 == requestID) {
            mCurView.setName(viewNew);
            ViewManager.instance().updateView(mCurView);
        }
        
        refreshList();
        showEmptyView(mViews.isEmpty());
    }

    @Override
    public void handleMessege(Message msg) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * showEmptyView runs last because it needs mListView and mEmptyView, which initViewElement
     * sets.
     */
    @Override
    public View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        View view = inflater.inflate(R.layout.favorite_channel_fragment_layout, container, false);
        
        initDate();
        initViewElement(view);
        
        showEmptyView(mViews.isEmpty());     
          
        return view;
    }
}
