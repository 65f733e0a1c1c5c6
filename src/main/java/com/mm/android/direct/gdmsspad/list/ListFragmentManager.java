/*
 * Builds the three list trees and controls which list fragment is on screen. initDataSource fills
 * the device, channel-group and favorite-view DataSources from DeviceModule, ChannelManager,
 * ViewManager and ViewChannelManager. The fragments then read those DataSources through the
 * getters. A list type and a list/grid mode together choose one of six fragments, each created
 * lazily and shown in R.id.list_fragment through switchContent. changeViewMode flips the mode and
 * shows the fragment for the current list type again. One shared instance lives until unInit
 * clears it.
 */
package com.mm.android.direct.gdmsspad.list;

import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.mm.android.direct.gdmsspad.ListElement;
import com.mm.android.direct.gdmsspad.R;
import com.mm.buss.device.DeviceModule;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.FavoriteView;
import com.mm.db.ViewChannel;
import com.mm.db.ViewChannelManager;
import com.mm.db.ViewManager;

import java.util.ArrayList;
import java.util.List;

public class ListFragmentManager {
	public enum ListType {
		DEVICE,
		GROUP,
		VIEW,
	}

	public enum ViewMode {
		LISTVIEW,
		GRIDVIEW
	}
	
	/**
	 * Shared instance; it keeps the activity from the first getInstance call until unInit resets
	 * it to null.
	 */
	private static ListFragmentManager instance = null;
	
	private FragmentActivity mActivity;
	
	private Fragment mDeviceListFragment;
	
	private Fragment mDeviceGridFragment;
	
	private Fragment mChannelCollectionFragment;
	
	private Fragment mViewCollectionFragment;
	
	private Fragment mChannelCollectionGridFragment;
	
	private Fragment mViewCollectionGridFragment;
	
	private Fragment mCurrentFragment;
	
	private ViewMode mViewMode = ViewMode.LISTVIEW;
	
	private ListType mListType = ListType.DEVICE;
	
	/**
	 * Channel thumbnails are looked up under the external storage root as
	 * snapshot/.chnthumb/<device id>_<channel id>.jpg; device 5, channel 12 gives
	 * .../snapshot/.chnthumb/5_12.jpg.
	 */
	private static final String PICTUREPATH = Environment
            .getExternalStorageDirectory().getPath()
            + "/snapshot/";
    private static final String CHNPICTURE_THM = PICTUREPATH + ".chnthumb/";
    
    private DataSource mDeivceData = new DataSource();
    
    private DataSource mGroupData = new DataSource();
    
    private DataSource mViewData = new DataSource();
    
    /**
     * Channel ids to pre-select while building the device tree; this is either the list the caller
     * passed to initDataSource or an emptied list.
     */
    private ArrayList<Integer> mOpenList = new ArrayList<Integer>();
    
	private ListFragmentManager(FragmentActivity activity) {
		mActivity = activity;
		instance = this;
	}
	
	/**
	 * Synchronized so that two threads cannot each create an instance. The activity argument
	 * counts only on the first call after creation or after unInit.
	 */
	public static synchronized ListFragmentManager getInstance(FragmentActivity activity) {
		if (instance == null) {
			instance = new ListFragmentManager(activity);
		}
		return instance;
	}
	
	/**
	 * Builds the device tree: one parent per device, with its normal channels as children. A
	 * parent starts out selected when every one of its children is selected.
	 */
	private void initDeviceData() {
		ArrayList<ListElement> parents = new ArrayList<ListElement>();
        ArrayList<ListElement> showTemp = new ArrayList<ListElement>();
        ArrayList<ListElement> allTemp = new ArrayList<ListElement>();
        ArrayList<ArrayList<ListElement>> contents = new ArrayList<ArrayList<ListElement>>();
		
		List<Device> devs = DeviceModule.instance().getAllDevice(0, mActivity);
		
		ListElement element = null;
		for (int i = 0; i < devs.size(); i++) {
			ArrayList<ListElement> childsTemp = new ArrayList<ListElement>();
			Device dev = devs.get(i);
			// Parents start collapsed, so showTemp holds only the device rows.
			element = new ListElement(dev.getId(), -1, dev.getDeviceName(), false, true, -1, null, 0, false, 1, 0, -1);
			element.setPosition(i);
			showTemp.add(element);
            allTemp.add(element);
			parents.add(element);
			
			List<Channel> channellist = ChannelManager.instance().getNormalChannelsByDid(dev.getId());
            
			List<ListElement> temp = new ArrayList<ListElement>();
            for (Channel channel : channellist) {
                // Each child records its parent's index with setPosition(i), so it can be matched
                // to mParentList and mChildList entry i.
                ListElement childElement = new ListElement(channel.getId(), channel.getNum(), channel.getName(), 
                		true, false, dev.getId(), dev.getDeviceName(), 1, false, 1, 0, -1);
                childElement.setPosition(i);
                String path = CHNPICTURE_THM + channel.getdId() + "_" + channel.getId() + ".jpg";
                childElement.setFilePath(path);
                // The channel is pre-selected when its id is in mOpenList.
                if (isChannelSelected(channel.getId())) {
                    childElement.setSelect(true);
                }
                int previewNo = channel.getPreviewNo();
                // Channels with a preview number go first, in query order, and the rest follow;
                // previews (A -1, B 2, C -1, D 0) give the order B, D, A, C.
                if(previewNo!=-1){
                   
                    childElement.setPreviewNum(previewNo); 
                    childsTemp.add(childElement);
                    continue;
                }else{
                    temp.add(childElement);
                }
            }
            childsTemp.addAll(temp);
            // An empty child list counts as fully selected, so a device with no channels starts
            // out selected.
            if (isAllSelected(childsTemp)) {
                element.setSelect(true);
            }
			contents.add(childsTemp);
			allTemp.addAll(childsTemp);
		}
		
		mDeivceData.mParentList = parents;
		mDeivceData.mAllList = allTemp;
		mDeivceData.mChildList = contents;
		mDeivceData.mShowList = showTemp;
	}
	
	/**
	 * Builds the channel-group tree from type-0 favorite views that have at least one channel.
	 * Channels that ChannelManager cannot find are skipped. Selection from mOpenList is not
	 * applied here.
	 */
	private void initGroupData() {
	    ArrayList<ListElement> parents = new ArrayList<ListElement>();
        ArrayList<ListElement> showTemp = new ArrayList<ListElement>();
        ArrayList<ListElement> allTemp = new ArrayList<ListElement>();
        ArrayList<ArrayList<ListElement>> contents = new ArrayList<ArrayList<ListElement>>();
        ListElement element = null;
        List<FavoriteView> datas = new ArrayList<FavoriteView>();
        List<FavoriteView> favoriteViewList = ViewManager.instance().getViewsByType(0);
        for (FavoriteView fv : favoriteViewList) {
            List<ViewChannel> viewchannelList = 
                    ViewChannelManager.instance().getChannelsByViewId(fv.getId());
            // Views without channels are left out first, so the parent indexes in datas stay
            // contiguous.
            if (viewchannelList.size() > 0) {
                datas.add(fv);
            }
        }
        for (int i = 0; i < datas.size(); ++i) {
            ArrayList<ListElement> childsTemp = new ArrayList<ListElement>();
            FavoriteView fv = datas.get(i);
            element = new ListElement(fv.getId(), -1, fv.getName(), false, true, -1, null, 0, false, 1, 0, -1);
            element.setPosition(i);
            showTemp.add(element);
            parents.add(element);
            allTemp.add(element);
            List<ViewChannel> viewchannelList = 
                    ViewChannelManager.instance().getChannelsByViewId(fv.getId());
            List<ListElement> temp = new ArrayList<ListElement>();
            for (ViewChannel viewchannel : viewchannelList) {
                Channel channel = ChannelManager.instance().getChannelByID(viewchannel.getChannelId());
                if (channel == null) {
                    continue;
                }
                element = new ListElement(channel.getId(), channel.getNum(), 
                        channel.getName(), true, false, fv.getId(), fv.getName(), 1, false, 1, 0, fv.getId());
                element.setPosition(i);
                String path = CHNPICTURE_THM + channel.getdId() + "_" + channel.getId() + ".jpg";
                element.setFilePath(path);
                int previewNo = channel.getPreviewNo();
                if(previewNo!=-1){    
                    element.setPreviewNum(previewNo); 
                    childsTemp.add(element);
                    continue;
                }else{
                    temp.add(element);
                }
                
            }
            childsTemp.addAll(temp);
            contents.add(childsTemp);
            allTemp.addAll(childsTemp);
            // The DataSource fields are replaced on every pass, so they end up holding the
            // complete lists. When no view qualifies they keep the empty lists from
            // clearDataSource.
            mGroupData.mParentList = parents;
            mGroupData.mAllList = allTemp;
            mGroupData.mChildList = contents;
            mGroupData.mShowList = showTemp;
        }
	}
	
	/**
	 * Builds a single synthetic parent with id -3 and the favorite-views title string. Its
	 * children are all type-1 favorite views, including ones with no channels.
	 */
	private void initViewData() {
		ArrayList<ListElement> parents = new ArrayList<ListElement>();
        ArrayList<ListElement> showTemp = new ArrayList<ListElement>();
        ArrayList<ListElement> allTemp = new ArrayList<ListElement>();
        ArrayList<ArrayList<ListElement>> contents = new ArrayList<ArrayList<ListElement>>();
		ListElement element = new ListElement(-3, -1, 
		        mActivity.getResources().getString(R.string.view_favorite_title), false, true, -1, null, 0, false, 1, 0, -1);
		element.setPosition(0);
		showTemp.add(element);
		parents.add(element);
		allTemp.add(element);
		ArrayList<ListElement> childs = new ArrayList<ListElement>();
        List<FavoriteView> views = ViewManager.instance().getViewsByType(1);
        for (FavoriteView view : views) {
            ListElement elementChild = new ListElement(view.getId(), view.getWinowdCount(), 
                    view.getName(), true, false, -3, element.getName(), 1, false, 1, 0, -1);
            elementChild.setPosition(0);
            childs.add(elementChild);
        }
        contents.add(childs);
        allTemp.addAll(childs);
        mViewData.mParentList = parents;
        mViewData.mAllList = allTemp;
        mViewData.mChildList = contents;
        mViewData.mShowList = showTemp;
	}
	
    private boolean isChannelSelected(int channelId) {
        for (Integer i : mOpenList) {
            // The Integer is unboxed before the comparison, so ids are compared by value.
            if (i == channelId) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * If the target is not yet added, it is added to the container and the current fragment is
     * hidden. If it is added, the current one is hidden and the target shown; both run in one
     * transaction. commitAllowingStateLoss lets this run after the activity has saved its state,
     * and that change may be lost on restore.
     */
    private void switchContent(Fragment to) {
        FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
        if (!to.isAdded()) { // 先判断是否被add过
            if (mCurrentFragment != null) {
                ft.hide(mCurrentFragment); // 隐藏当前的fragment
            }
            ft.add(R.id.list_fragment, to);
        } else {
            ft.hide(mCurrentFragment); // 隐藏当前的fragment
            ft.show(to); // 显示下一个
        }
        ft.commitAllowingStateLoss();
        // The reference updates right away, although the commit itself runs later on the main
        // thread.
        mCurrentFragment = to;
    }

	
	public void changeViewMode() {
		// After toggling, the handler for the current list type runs again so that the fragment
		// for the new mode replaces the shown one.
		mViewMode = mViewMode == ViewMode.GRIDVIEW ? ViewMode.LISTVIEW: ViewMode.GRIDVIEW;
		 switch (mListType) {
         case DEVICE:
             onDeviceListClick();
             break;
         case GROUP:
         	onChannelCollectionClick();
             break;
         case VIEW:
         	onViewCollectionClick();
             break;
         default:
             break;
		 }
	}

	/**
	 * Clears the three trees in place, so fragments holding their lists see them empty.
	 */
	public void clearDataSource() {
	    mDeivceData.clear();
	    mGroupData.clear();
	    mViewData.clear();
	}
	
	public DataSource getDevDataSource() {
	    return mDeivceData;
	}
	
	public DataSource getGroupDataSource() {
	    return mGroupData;
	}
	
	public DataSource getViewDataSource() {
	    return mViewData;
	}
	
	/**
	 * A non-null list is stored by reference rather than copied. The trees are cleared and then
	 * rebuilt in the order device, group, view, and the device build reads mOpenList.
	 */
	public void initDataSource(ArrayList<Integer> openList) {
	    if (openList == null) {
	        mOpenList.clear();
        } else {
	        mOpenList = openList;
	    }
	    clearDataSource();
	    initDeviceData();
	    initGroupData();
	    initViewData();
	}

    /**
     * Returns true for an empty list.
     */
    protected boolean isAllSelected(ArrayList<ListElement> childsTemp) {
        for (ListElement element : childsTemp) {
            if (!element.isSelect()) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Each of the three click handlers records the list type that changeViewMode uses, then shows
     * the list or grid fragment for that type.
     */
    public void onChannelCollectionClick() {
        mListType = ListType.GROUP;
        if (mViewMode == ViewMode.LISTVIEW) {
        	if (mChannelCollectionFragment == null) {
        		mChannelCollectionFragment = new ChannelCollectionFragment();
        	}
        	switchContent(mChannelCollectionFragment);
        } else {
        	if (mChannelCollectionGridFragment == null) {
        		mChannelCollectionGridFragment = new ChannelCollectionGridFragment();
        	}
        	switchContent(mChannelCollectionGridFragment);
        }
    }

    public void onDeviceListClick() {
        mListType = ListType.DEVICE;
        if (mViewMode == ViewMode.LISTVIEW) {
        	if (mDeviceListFragment == null) {
        		mDeviceListFragment = new DeviceChannelListFragment();
        	}
        	switchContent(mDeviceListFragment);
        } else {
        	if (mDeviceGridFragment == null) {
        		mDeviceGridFragment = new DeviceChannelGridFragment();
        	}
        	switchContent(mDeviceGridFragment);
        }
    }

    public void onViewCollectionClick() {
        mListType = ListType.VIEW;
        if (mViewMode == ViewMode.LISTVIEW) {
        	if (mViewCollectionFragment == null) {
        		mViewCollectionFragment = new ViewCollectionFragment();
        	}
        	switchContent(mViewCollectionFragment);
        } else {
        	if (mViewCollectionGridFragment == null) {
        		mViewCollectionGridFragment = new ViewCollectionGridFragment();
        	}
        	switchContent(mViewCollectionGridFragment);
        }
    }
    
    /**
     * Removes every fragment created so far in one transaction and nulls its reference, so the
     * next click builds a fresh one. It does nothing when no fragment has been shown.
     */
    public void removeAllFragment() {
    	if (mCurrentFragment != null) {
    		FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
    		if (mDeviceListFragment != null) {
    			ft.remove(mDeviceListFragment);
    			mDeviceListFragment = null;
    		}
    		if (mDeviceGridFragment != null) {
    			ft.remove(mDeviceGridFragment);
    			mDeviceGridFragment = null;
    		}
    		if (mChannelCollectionFragment != null) {
    			ft.remove(mChannelCollectionFragment);
    			mChannelCollectionFragment = null;
    		}
    		if (mChannelCollectionGridFragment != null) {
    			ft.remove(mChannelCollectionGridFragment);
    			mChannelCollectionGridFragment = null;
    		}
    		if (mViewCollectionFragment != null) {
    			ft.remove(mViewCollectionFragment);
    			mViewCollectionFragment = null;
    		}
    		if (mViewCollectionGridFragment != null) {
    			ft.remove(mViewCollectionGridFragment);
    			mViewCollectionGridFragment = null;
    		}
    		ft.commitAllowingStateLoss();
    		mCurrentFragment = null;
    	}
    }
    
    /**
     * Empties the trees and drops the shared instance, so the next getInstance builds a new
     * manager with new DataSources.
     */
    public void unInit() {
        clearDataSource();
        instance = null;
    }
}
