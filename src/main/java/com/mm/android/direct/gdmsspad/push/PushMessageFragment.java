/*
 * Lists stored push alarm messages, filtered by an alarm type chosen from a popup under the title,
 * and opens the detail fragment for a tapped or pushed event. Each raw record is a '::'-separated
 * string from PushMessageManager. initData splits each record into a map per row, sorts the rows
 * by alarm key with the highest first and reports the unread count to the activity. The adapter
 * puts the raw record and push type into a row TextView's hint and text. The click handler reads
 * them back to mark the record read in the pushMessage preferences and open PushEventsTabFragment.
 * onCreate must set mCurrentAlarmItem before onCreateChildView loads data for it.
 */
package com.mm.android.direct.gdmsspad.push;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.utility.UIUtility;
import com.mm.buss.push.DownFacePictureTask;
import com.mm.common.baseClass.BaseFragment;
import com.mm.common.widget.dialog.MyAlertDialog;
import com.mm.controller.title.CommonTitle;
import com.mm.controller.title.TitleClickListener;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.PushMessageManager;
import com.mm.logic.utility.SDCardUtil;
import com.mm.logic.utility.StringUtility;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

/**
 * Keeps mMessages as the one list the adapter reads. Each change to stored records is followed by
 * refreshList, and mostly by showEmptyView, so the list, the empty view and the unread count stay
 * in step.
 */
public class PushMessageFragment extends BaseFragment {
	
   private CommonTitle mTitle;
    
    /**
     * Popup listing the four alarm types. It is built once in onCreate at two thirds of the
     * display width and resized on configuration changes.
     */
    private AlarmTypePopWindow mPopupWindow;
    
    /**
     * Selected filter. Its key type ("all", "FaceDetection", "VideoMotion" or "other") is passed
     * to PushMessageManager on each reload and decides whether delete-all also clears cached face
     * pictures.
     */
    private AlarmTypeItem mCurrentAlarmItem;
    
    private ListView mListView;
    private View mEmptyView;
    
    private ImageView mCenterView;

    private MessageAdapter mAdapter = null;
    /**
     * Row maps built by initData. The same list instance is cleared and refilled, so the adapter,
     * which reads this field directly, sees the current rows.
     */
    private List<Map<String, String>> mMessages;
    
    /**
     * Shown while delete-all runs on its worker thread; dismissDialog clears it.
     */
    private ProgressDialog mProgressDialog;
    
    private Activity mActivity;

    /**
     * Number of rows whose read flag is "0". Each initData recomputes it and sends it to the
     * activity.
     */
    private int mNewEventNum;
    
    /**
     * Reassigned by getView for each face thumbnail it decodes, so it holds only the most recently
     * shown one.
     */
    private Bitmap mBitmap;
    
    //人脸检测图片存储路径
    private String mFacePicturePath;
    
    /**
     * Log tag for face picture loading in getView and for the download callback.
     */
    private static final String TAG = "DownFacePictureTask";
    
    /**
     * SharedPreferences file holding push records keyed by alarm key; delete-all, mark-read and
     * single delete all work on it.
     */
    private static final String PREFERENCE = "pushMessage";
    
    /**
     * Orientation flag forwarded to the detail fragment. It is set from the display size when the
     * view is created and from the orientation on configuration changes.
     */
    private boolean is_port = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached activity for the listeners and the delete thread, which run after onCreate.
        mActivity = getActivity();
        // Built here, before the view exists, because this sets mCurrentAlarmItem to the "all"
        // item and onCreateChildView reads it.
        initAlarmTypeWindow();
    }

    @Override
    public View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.push_message_fragment_layout, container, false);
        
        mFacePicturePath = SDCardUtil.getFacePicturePath(getActivity());
        // Loads the records for the current filter into mMessages before the views that show them
        // are built.
        initData(PushMessageManager.instance(mActivity).getMsgsByAlarmType(mCurrentAlarmItem.getKeyType()));
        initViewElement(view);
        // Runs after the list exists, so a pushed event passed in the arguments can open its
        // detail fragment at once.
        checkPush();
        showEmptyView(mMessages.isEmpty());
        // Height greater than width counts as portrait; a square display counts as landscape.
        if(getActivity().getWindowManager().getDefaultDisplay().getHeight() > getActivity().getWindowManager().getDefaultDisplay().getWidth()){
			is_port = true;
		}else{
			is_port = false;
		}
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void handleMessege(Message msg) {
        switch (msg.what) {
        // Message code 23 reloads the current filter's records and updates the empty view.
        case 23:
            refreshList();
            showEmptyView(mMessages.isEmpty());
            break;
        default:
            break;
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT){
			is_port = true;
		}else{
			is_port = false;
		}
        // The display width has changed, so the popup is resized to two thirds of the new width.
        updateAlarmTypeWindowSize();
    }

    @Override
	public void onResume(){
    	super.onResume();
    	Bundle data = new Bundle();
    	// Sends code 31 to the activity with is_port fixed to false, whatever the current
    	// orientation.
    	data.putBoolean("is_port", false);
    	sendToActivity(31, data, R.id.main_fragment);
    }
    
    private void checkPush() {
        // Arguments carry a pushed event as "msg" (the raw '::' record) and "pushType".
        Bundle bundle = getArguments();
        if (bundle != null) {
            String msg = bundle.getString("msg");
            int pushType = bundle.getInt("pushType");
            
            if (msg != null) {
                // Field 3 is the alarm type. Storage alarms are left in the list and do not open
                // the detail fragment.
                String debugTypeString = msg.split("::")[3];
                if (debugTypeString.equals("StorageNotExist")
                        || debugTypeString.equals("StorageLowSpace")
                        || debugTypeString.equals("StorageFailure")) {
                    
                } else {
                    checkPushEvent(msg, pushType);
                    // Clearing the arguments keeps a later view rebuild from opening the same
                    // event again.
                    bundle.clear();
                }
            }
        }
    }

    /**
     * Opens the detail fragment for a pushed event only when the storage its type needs is ready.
     * Type 0 needs mounted external storage and a passing UIUtility.checkSDCard. Type 1 needs
     * mounted storage only. Every other type opens directly; otherwise a toast explains why
     * nothing opened.
     */
    private void checkPushEvent(String msg, int pushType) {
        switch (pushType) {
        case 0:
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                if (UIUtility.checkSDCard()) {
                    openPushTabActivity(msg, pushType);
                } else {
                    showToast(R.string.common_msg_sdcard_full);
                }
            } else {
                showToast(R.string.pb_sdcard_not_exist);
            }
            break;
        case 1:
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                openPushTabActivity(msg, pushType);
            } else {
                showToast(R.string.pb_sdcard_not_exist);
            }
            break;
        case 2:
            openPushTabActivity(msg, pushType);
            break;
        case 3:
            openPushTabActivity(msg, pushType);
            break;
        default:
            openPushTabActivity(msg, pushType);
            break;
        }
    }

    /**
     * Sets up the title bar. The right icon deletes all records of the current filter, the centre
     * icon opens the alarm type popup, and the title text shows the filter name.
     */
    private void initTitle(View layout) {
        mTitle = (CommonTitle) layout.findViewById(R.id.title_layout);
        mTitle.setTheme(1);
        mTitle.setLeftVisibility(View.INVISIBLE);
        mTitle.setRightVisibility(View.VISIBLE);
        mTitle.setRightIcon(R.drawable.common_title_deleteall);
        mTitle.setRightListener(new TitleClickListener() {
            
            @Override
            public void onClick(View v) {
            	SharedPreferences preferences = mActivity.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
            	// Checks the whole pushMessage file, not only the current filter, to decide
            	// whether there is anything to delete.
            	if(preferences.getAll().isEmpty()){
            		showToast(R.string.push_no_data);
            	}else{
            		showConfirmAndCancelDialog(mActivity, 
                            R.string.common_msg_del_allpush_confirm, new MyAlertDialog.OnClickListener() {
                                
                                @Override
                                public void onClick(MyAlertDialog dialog, int whichButton) {
                                    // The non-cancelable wait dialog blocks input until the worker
                                    // thread finishes.
                                    mProgressDialog = ProgressDialog.show(mActivity, mActivity.getString(R.string.common_msg_wait),
                                            mActivity.getString(R.string.common_msg_wait));
                                    mProgressDialog.setCancelable(false);
                                    
                                    // Database and folder deletion run off the UI thread; the list
                                    // is refreshed back on the UI thread afterwards.
                                    new Thread(){
                         
                                        @Override
                                        public void run() {
                                            PushMessageManager.instance(mActivity)
                                                    .detMsgsByAlarmType(mCurrentAlarmItem.getKeyType());
                                             //删除所有推送事件图片：sd卡根目录/包名/pushImage
		 									 String packageName = mActivity.getPackageName();
		 									 // The folder is "sdcard/", then the package name from
		 									 // its last dot onward (dot included), then
		 									 // "/pushImage/".
		 									 String deleteDir = "sdcard/" + packageName.substring(packageName.lastIndexOf(".")) + "/pushImage/";
		 									 UIUtility.DeleteFolder(deleteDir);
                                            // Face pictures are cached in their own folder, so
                                            // they are removed only when the filter covers face
                                            // detection.
                                            if(mCurrentAlarmItem.getKeyType().equals("FaceDetection")
    												|| mCurrentAlarmItem.getKeyType().equals("all")){
	                                            //删除缓存的人脸检测图片
	                                            SDCardUtil.deleteFolder(mFacePicturePath);
                                            }
                                            dismissDialog();
                                            mActivity.setResult(Activity.RESULT_CANCELED, null);
                                            // Views may only be touched on the UI thread, hence
                                            // the hop before refreshing. The empty view is shown
                                            // without checking the reloaded rows.
                                            mActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    refreshList();
                                                    showEmptyView(true);
                                                }
                                            });
                                        }
                                        
                                    }.start();
                                }
                           });
            	}
            }
        });
        mTitle.setRightExVisibility(View.INVISIBLE);

        mTitle.setDividerVisibility(View.GONE);

        mTitle.setTitleText(mCurrentAlarmItem.getShowType());

        mCenterView = (ImageView) layout.findViewById(R.id.title_center_image);
        mCenterView.setImageResource(R.drawable.alarm_message_select);

        mTitle.setCenterIconVisibility(View.VISIBLE);

        mTitle.setCenterListener(new TitleClickListener() {

            @Override
            public void onClick(View v) {
                // Marks the centre icon selected while the popup is open; the popup's onDismiss
                // clears it again.
                mCenterView.setSelected(true);
                mPopupWindow.showAsDropDown(mTitle, 0, 0);
            }
        });
    }

    /**
     * Builds the four filter items in display order (all, face detection, motion, other) and makes
     * the first one the current filter.
     */
    private void initAlarmTypeWindow() {
        ArrayList<AlarmTypeItem> items = new ArrayList<AlarmTypeItem>();
        
        AlarmTypeItem allAlarmType = new AlarmTypeItem();
        allAlarmType.setShowType(getString(R.string.push_all_alarm));
        allAlarmType.setKeyType("all");
        items.add(allAlarmType);
        
        AlarmTypeItem FaceDetectionAlarmType = new AlarmTypeItem();
        FaceDetectionAlarmType.setShowType(StringUtility.getAlarmStringByType(getActivity(), "FaceDetection"));
        FaceDetectionAlarmType.setKeyType("FaceDetection");
        items.add(FaceDetectionAlarmType);
        
        AlarmTypeItem motionAlarmType = new AlarmTypeItem();
        motionAlarmType.setShowType(StringUtility.getAlarmStringByType(getActivity(), "VideoMotion"));
        motionAlarmType.setKeyType("VideoMotion");
        items.add(motionAlarmType);
        
        AlarmTypeItem otherAlarmType = new AlarmTypeItem();
        otherAlarmType.setShowType(getString(R.string.push_other_alarm));
        otherAlarmType.setKeyType("other");
        items.add(otherAlarmType);
        
        mCurrentAlarmItem = items.get(0);
        
        // Example: a 1200-pixel-wide display gives a popup 800 pixels wide; the cast drops any
        // fraction.
        int windowWidth = (int)(mActivity.getWindowManager().getDefaultDisplay().getWidth() * 2.0 / 3.0);
        mPopupWindow = new AlarmTypePopWindow(getActivity(), items, windowWidth,
                getResources().getDimensionPixelOffset(R.dimen.alarmtype_list_height));
        
        mPopupWindow.setAlarmTypeListPopListener(new AlarmTypePopWindow.AlarmTypeListPopListener() {
            
            @Override
            public void onClick(AlarmTypeItem item) {
                // Switching filters reloads from PushMessageManager rather than filtering the rows
                // in memory.
                mCurrentAlarmItem = item;
                mTitle.setTitleText(item.getShowType());
                refreshList();
                showEmptyView(mMessages.isEmpty());
            }

            @Override
            public void onDismiss() {
                mCenterView.setSelected(false);
            }
        });
    }
    
    /**
     * Builds the title, list and empty view. The adapter is created here, so refreshList must not
     * run before this method.
     */
    private void initViewElement(View layout) {
        initTitle(layout);
        
        mEmptyView = layout.findViewById(R.id.empty_layout);
        
        mListView = (ListView) layout.findViewById(R.id.event_list);
        mAdapter = new MessageAdapter(mActivity);
        
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// Repeat taps inside UIUtility's fast-click window are ignored, so the detail
            	// fragment is not pushed twice.
            	if(UIUtility.isFastDoubleClick(view.getId())){
            		return;
            	}
                // Relies on the row's first child being the TextView whose hint getView filled
                // with the raw record and whose text holds the push type.
                TextView textView = (TextView) ((RelativeLayout) view).getChildAt(0);
                String string = textView.getHint().toString();
                try {
                	SharedPreferences push = mActivity.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
                	String[] strs = string.split("::");
                	// Field 7 is the alarm key under which the record is stored in the pushMessage
                	// file.
                	String alarmKey = strs[7];
                	// Replaces everything after the last "::" with 1 and writes the record back
                	// under the same key. Example: "a::b::0" becomes "a::b::1".
                	String readedMsg = string.substring(0, string.lastIndexOf("::")) + "::" + "1";
                	SharedPreferences.Editor editor = push.edit();
                    editor.putString(alarmKey, readedMsg);
 					editor.commit();
					
                    // Storage alarms are only marked read; the list is refreshed and no detail
                    // fragment opens.
                    String storageFailType = strs[3];
                    if(storageFailType.equals("StorageNotExist")
                            || storageFailType.equals("StorageLowSpace")
                            || storageFailType.equals("StorageFailure")){
                        refreshList();
                        return;
                    }
                } catch (Exception e) {
                	// A record with too few fields skips the marking and still opens below.
                	e.printStackTrace();
                }
                // Falls back to type 0 when the row text is not a number.
                int pushType = 0;
                try {
                    pushType = Integer.parseInt(textView.getText().toString());
                } catch (Exception e) {
                	e.printStackTrace();
                }
                refreshList();
                openPushTabActivity(string, pushType);
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so no item click follows it.
                deleteMessage(position);
                return true;
            }
        });
    }

    private void updateAlarmTypeWindowSize() {
        int windowWidth = (int)(mActivity.getWindowManager().getDefaultDisplay().getWidth() * 2.0 / 3.0);
        mPopupWindow.setWidth(windowWidth);
        if(mPopupWindow.isShowing()){
        	mPopupWindow.update(windowWidth, getResources().getDimensionPixelOffset(R.dimen.alarmtype_list_height));
        }
    }
    
    /**
     * Asks for confirmation, then deletes the record at the given list position from the
     * pushMessage file, along with its picture folders. The position indexes mMessages directly,
     * which matches the adapter's rows.
     */
    private void deleteMessage(int position) {
        final String key = mMessages.get(position).get("alarmKey").toString();
        showConfirmAndCancelDialog(mActivity, R.string.common_msg_del_confirm, new MyAlertDialog.OnClickListener() {
            
            @Override
            public void onClick(MyAlertDialog dialog, int whichButton) {
                SharedPreferences sp = mActivity.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
                String data = sp.getString(key, null);
                if (data != null) {
                    // Here field 4 is the alarm time, and field 5 is used as alarmId for both
                    // folder paths.
                    String[] strs = data.split("::");
                    String alarmTime = strs[4];
                    String alarmId = strs[5];
                    //删除推送事件图片：sd卡根目录/包名/pushImage/某设备名（pushId）/事件Id（alarmId）/某时间点（alarmTime）/
					 String packageName = mActivity.getPackageName();
					 // The path is sdcard/, the package suffix from its last dot, pushImage, the
					 // pushId from the demoDevice preferences, alarmId, and the time converted by
					 // UIUtility.getTimeByString, each followed by a slash.
					 String deleteDir = "sdcard/" + packageName.substring(packageName.lastIndexOf(".")) 
							 			   + "/pushImage/"
							 			   + mActivity.getSharedPreferences("demoDevice", Context.MODE_PRIVATE).getString("pushId", null)
							 			   + "/" + alarmId + "/" 
							 			   + UIUtility.getTimeByString(alarmTime, "yyyy-MM-dd HH:mm:ss") + "/";
					 UIUtility.DeleteFolder(deleteDir);
					 
					 //删除缓存的人脸检测图片
					 UIUtility.DeleteFolder(mFacePicturePath + alarmId + "/");
	            }
                // The key is removed even when no stored record was found, so the row disappears
                // after the refresh either way.
                SharedPreferences.Editor editor = sp.edit();
                editor.remove(key);
                editor.commit();
                refreshList();
                showEmptyView(mMessages.isEmpty());
                dialog.cancel();
            }
        });
    }

    /**
     * Rebuilds mMessages from raw '::' records, sorts them, counts unread rows and reports the
     * count to the activity with code 22. Fields 0 to 4 are required; a record with fewer fields
     * throws out of this method.
     */
    private void initData(ArrayList<String> datas) {
        if (mMessages == null) {
            mMessages = new ArrayList<Map<String, String>>();
        } else {
            mMessages.clear();
        }

        mNewEventNum = 0;

        for (int i = 0; i < datas.size(); i++) {
            String item = datas.get(i);
            String[] strs = item.split("::");
            String alarmType = strs[3];
            String deviceName = strs[0];
            // Field 2 is a zero-based channel shown one-based, e.g. "0" becomes "1". getView
            // subtracts 1 again for the download task.
            String channelNum = String.valueOf(Integer.parseInt(strs[2]) + 1);
            String alarmShowType = StringUtility.getAlarmStringByType(mActivity
                    .getApplicationContext(), alarmType);
            String alarmTime = strs[4];
            String alarmId = "0";
            String pushType = "0";
            String isRead = "0";

            // Optional trailing fields. If one is missing, the values already read stay and the
            // rest keep their "0" defaults.
            try {
                alarmId = strs[7];

                // Call alarms always use push type 3 and keep their read flag at field 10 instead
                // of field 8.
                if (alarmType.equals("NoAnswerCall") || alarmType.equals("CallNoAnswered")) {
                    pushType = String.valueOf(3);
                    isRead = strs[10];
                } else {
                    pushType = strs[6];
                    isRead = strs[8];
                }
            } catch (Exception e) {
            	e.printStackTrace();
            }

            Map<String, String> map = new HashMap<String, String>();
            // alarmKey and alarmId both hold field 7. sort orders rows by alarmKey, and
            // deleteMessage removes that key from the preferences.
            map.put("alarmKey", alarmId);
            map.put("alarmShowType", alarmShowType);
            map.put("alarmKeyType", alarmType);
            // Storage alarms show only the device name, with no channel suffix.
            if (strs[3].equals("StorageNotExist")
                    || strs[3].equals("StorageLowSpace")
                    || strs[3].equals("StorageFailure")) {
                map.put("alarmDevice", deviceName);
            } else {
                map.put("alarmDevice", deviceName + " - "
                        + getString(R.string.remote_chn_num) + " " + channelNum);
            }
            map.put("alarmTime", alarmTime);
            map.put("channelNum", channelNum);
            map.put("deviceId", strs[1]);
            // The raw record is kept so a tap can rewrite it and pass it to the detail fragment.
            map.put("alarmMsg", item);
            map.put("alarmPushType", pushType);
            map.put("alarmId", alarmId);
            map.put("alarmRead", isRead);
            mMessages.add(map);
            if(isRead.equals("0"))
            	 mNewEventNum++;
        }
        
        sort(mMessages);

        Bundle data = new Bundle();
        data.putInt("newMessageNum", mNewEventNum);
        sendToActivity(22, data, R.id.main_fragment);
    }

    /**
     * Reloads the current filter from PushMessageManager and redraws the list. It does not touch
     * the empty view, which callers update next.
     */
    private void refreshList() {
        initData(PushMessageManager.instance(getActivity()).getMsgsByAlarmType(
                mCurrentAlarmItem.getKeyType()));
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Exactly one of the list and the empty view is visible.
     */
    private void showEmptyView(boolean show) {
        if (show) {
            mListView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }
    }
    
    /**
     * Packs the raw record, push type and orientation flag into the arguments
     * PushEventsTabFragment receives.
     */
    private void openPushTabActivity(String messageDetail, int pushType) {
                PushEventsTabFragment fragment = new PushEventsTabFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("pushType", pushType);
                bundle.putString("msg", messageDetail);
                bundle.putBoolean("is_port", is_port);
                fragment.setArguments(bundle);
                switchContent(fragment);
                
    }
    
    private void switchContent(Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // The detail fragment replaces whatever is in right_fragment. The back stack entry lets
        // Back return to the previous content, and commitAllowingStateLoss lets the commit go
        // ahead even after the activity state is saved.
        transaction.replace(R.id.right_fragment, fragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }
    
    /**
     * Renders the rows of mMessages and receives face picture download results.
     */
    private class MessageAdapter extends BaseAdapter implements
    		DownFacePictureTask.OnDownLoadFacePicListener {

        private LayoutInflater mInflater;

        public MessageAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }
        
		@Override
		public void OnDownLoadFacePic(int result, String url, String localPath) {
			// Result 0 means downloaded, -1 means the file already existed, and anything else is a
			// failure code; results are only logged.
			if (result == 0) {
				LogHelper.d(TAG, "下载图片成功", null);
			} else if (result == -1) {
				LogHelper.d(TAG, "图片已存在，不重复下载", null);
			} else {
				LogHelper.d(TAG, "下载图片失败：" + result, null);
			}
		}

        @Override
        public int getCount() {
            // A null list counts as empty.
            return mMessages == null ? 0 : mMessages.size();
        }

        @Override
        public Object getItem(int position) {
            return mMessages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            // Reuses recycled rows and their holder, so findViewById runs once per row view.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.push_message_item, null);
                
                holder.AlarmMsg = (TextView) convertView.findViewById(R.id.push_id);
                holder.AlarmName = (TextView) convertView.findViewById(R.id.push_device);
                holder.AlarmTime = (TextView) convertView.findViewById(R.id.push_time);
                holder.AlarmType = (TextView) convertView.findViewById(R.id.push_type_name);
                holder.AlarmIcon = (ImageView) convertView.findViewById(R.id.push_state);
                holder.AlarmFace = (ImageView) convertView.findViewById(R.id.push_img);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String showDevice = mMessages.get(position).get("alarmDevice").toString();
            String showTime = mMessages.get(position).get("alarmTime").toString();
            String showType = mMessages.get(position).get("alarmShowType").toString();
            String keyType = mMessages.get(position).get("alarmKeyType").toString();
            String isRead = mMessages.get(position).get("alarmRead").toString();
            String alarmId = mMessages.get(position).get("alarmId").toString();
            String deviceId = mMessages.get(position).get("deviceId").toString();
            String channelNum = mMessages.get(position).get("channelNum").toString();
            
            // Read rows get the plain icon and light grey text; unread rows get the new-message
            // icon and dark grey text.
            if (isRead.equals("1")) {
                holder.AlarmIcon.setImageResource(R.drawable.push_message_s);
                holder.AlarmName.setTextColor(Color.rgb(198, 198, 198));
                holder.AlarmTime.setTextColor(Color.rgb(198, 198, 198));
                holder.AlarmType.setTextColor(Color.rgb(198, 198, 198));
            } else {
                holder.AlarmIcon.setImageResource(R.drawable.push_newmessage_s);
                holder.AlarmName.setTextColor(Color.rgb(60, 60, 60));
                holder.AlarmTime.setTextColor(Color.rgb(60, 60, 60));
                holder.AlarmType.setTextColor(Color.rgb(60, 60, 60));
            }

            String showMsg = mMessages.get(position).get("alarmMsg").toString();
            String pushType = mMessages.get(position).get("alarmPushType").toString();
            // The hint carries the raw record and the text the push type; the click handler reads
            // both back from this view.
            holder.AlarmMsg.setHint(showMsg);
            holder.AlarmMsg.setText(pushType);

            holder.AlarmName.setText(showDevice);
            holder.AlarmTime.setText(showTime);
            holder.AlarmType.setText(showType);
            
            // Hidden by default, so a recycled row that showed a face picture does not keep it for
            // another alarm type.
            holder.AlarmFace.setVisibility(View.INVISIBLE);
            /**
    		 * 人脸检测事件图片处理
    		 */
    		//显示人脸图片：首先判断本地卡是否有人脸图片
    		//若有，直接显示
    		//若没有，则从设备下载到本地，并显示
            if(keyType.equals("FaceDetection")){
            	holder.AlarmFace.setVisibility(View.VISIBLE);
            	holder.AlarmFace.setImageResource(R.drawable.eventlist_face);
            	// Tags the ImageView with the row position, which is also handed to the download
            	// task.
            	String picTag = String.valueOf(position);
            	holder.AlarmFace.setTag(picTag);//给imageview设置tag
            	
            	//获取当前事件的时间戳
            	String timeString = mMessages.get(position).get("alarmTime").toString();
            	// Locale.US keeps the parsing of digits and fields independent of the device
            	// language.
            	SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    			Date dt = null;
    			try {
    				dt = simpleDateFormat.parse(timeString);
    			} catch (ParseException e) {
    				e.printStackTrace();
    			}
    			Calendar calendar = Calendar.getInstance();
    		    calendar.setTime(dt);
    		    int year = calendar.get(Calendar.YEAR);
    		    // Calendar months are zero-based, hence the +1.
    		    int month = calendar.get(Calendar.MONTH) + 1;
    		    int day = calendar.get(Calendar.DAY_OF_MONTH);
    		    int hour = calendar.get(Calendar.HOUR_OF_DAY);
    		    int minute = calendar.get(Calendar.MINUTE);
    		    int second = calendar.get(Calendar.SECOND);
    			// Builds a 14-digit yyyyMMddHHmmss stamp used to name the picture and thumbnail
    			// files.
    			String timeStamp = String.format("%04d%02d%02d%02d%02d%02d", 
    					                   year, month, day, hour, minute, second);
    			
            	//检测人脸图片目录/alarmId/timeStamp+thumb.jpg缩略图文件是否存在
            	//存在：通过路径将文件转化为位图，并处理位图大小，设置imageview
            	//不存在：调用下载图片接口，并设置imageview
            		String parentPath = mFacePicturePath + alarmId + "/";
            		String filePath = parentPath + timeStamp + ".jpg";
            		String thumbPath = parentPath + timeStamp + "thumb.jpg";
            		// A cached thumbnail is decoded and scaled to 64 by 64 pixels without
            		// filtering. If decoding returns null, the placeholder face icon stays.
            		if(new File(thumbPath).exists()){
            			mBitmap = BitmapFactory.decodeFile(thumbPath, null);
    	    			if(mBitmap != null){
    	    				LogHelper.d(TAG, "alarmId：" + alarmId + "," + "本地缩略图已存在，直接显示"+ mBitmap.getWidth() + "," + mBitmap.getHeight(), null);
    	    				mBitmap = Bitmap.createScaledBitmap(mBitmap, 64, 64, false);
    	    				holder.AlarmFace.setImageBitmap(mBitmap);	    				
    	    			}
            		}else{
            			// deviceId is field 1 of the record; the device is looked up by it for the
            			// download task.
            			Integer id = Integer.parseInt(deviceId);
        				Device dev = DeviceManager.instance().getDeviceByID(id);
            			try {
            				// The channel goes back to zero-based. parentPath, filePath and
            				// thumbPath are where the task is told to store the picture and its
            				// thumbnail.
            				DownFacePictureTask downTask = new DownFacePictureTask(holder.AlarmFace, dev, 
            						Integer.parseInt(channelNum) - 1, picTag, parentPath, filePath, 
            						thumbPath, timeString, MessageAdapter.this);
            				downTask.execute();
            			} catch (RejectedExecutionException exception) {
            				exception.printStackTrace();
            			}
            		}
           }
            
            return convertView;
        }

        class ViewHolder {
        	
            TextView AlarmName;
            TextView AlarmTime;
            TextView AlarmMsg;
            TextView AlarmType;
            ImageView AlarmIcon;
            ImageView AlarmFace;
        }
    }
    
    /**
     * Bubble sort on alarmKey parsed as an integer, largest first. Example: keys 3, 9, 5 become 9,
     * 3, 5 and then 9, 5, 3 in the first pass, and later passes swap nothing. A non-numeric key
     * throws NumberFormatException.
     */
    private void sort(List<Map<String, String>> msg_list) {  
        for (int i = 0; i < msg_list.size(); i++) {  
            for (int j = 0; j < msg_list.size() - i - 1; j++) {  
                if (Integer.parseInt(msg_list.get(j).get("alarmKey")) < Integer  
                        .parseInt(msg_list.get(j + 1).get("alarmKey"))) {  
                    Map<String, String> temp = msg_list.get(j);  
                    msg_list.set(j, msg_list.get(j + 1));  
                    msg_list.set(j + 1, temp);  
                }  
            }  
        }  
    } 
    
    /**
     * Nulls the dialog after dismissing it, so a second call does nothing.
     */
    private void dismissDialog(){
    	if (mProgressDialog != null
			&& mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
    	}
	}
}
