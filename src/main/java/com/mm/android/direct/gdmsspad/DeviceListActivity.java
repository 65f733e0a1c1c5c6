/*
 * Presents favorite views and devices as collapsible header rows with their channels beneath, and
 * returns the tapped channel's id and number to the caller as result code 100. initData fills
 * mAllList with every row in display order, mParentList with headers only and mShowList with the
 * visible rows. The click listener expands or collapses a header by copying children between these
 * lists, and MyAdapter draws mShowList. The "type" extra picks the mode: "playback_single" and
 * "picture" add a start/end time range sent with the result, and "playback_single" also adds a
 * record type. initData must run before getViewElement, which reads mType and the lists.
 */
package com.mm.android.direct.gdmsspad;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mm.logic.utility.TimeUtils;
import com.mm.buss.device.DeviceModule;
import com.mm.common.baseClass.BaseActivity;
import com.mm.common.widget.dialog.MyAlertDialog;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.DBHelper;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.FavoriteView;
import com.mm.db.ViewChannel;
import com.mm.db.ViewChannelManager;
import com.mm.db.ViewManager;
import com.mm.android.direct.gdmsspad.utility.UIUtility;
import com.mm.widgets.scrollview.ListViewForScrollView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Implements OnClickListener for the time fields and the three record-type boxes; list rows use
 * their own listeners.
 */
public class DeviceListActivity extends BaseActivity implements View.OnClickListener {

    private MyAdapter mAdapter;
    /**
     * Rows currently visible, in screen order; the adapter and both item listeners index it by
     * list position, so every change to it is followed by notifyDataSetChanged.
     */
    private ArrayList<ListElement> mShowList = new ArrayList<ListElement>();
    /**
     * Header rows only (section titles, favorite views, devices); searched on each tap for the
     * header that is still expanded.
     */
    private ArrayList<ListElement> mParentList = new ArrayList<ListElement>();
    /**
     * Every row, built once in initData: each header is followed by its channels, those with a
     * preview number first. Expansion copies children from here into mShowList.
     */
    private ArrayList<ListElement> mAllList = new ArrayList<ListElement>();
    private ListViewForScrollView mListView;
    /**
     * Row last tapped; set on every item click, title rows included.
     */
    private ListElement mCurrentElement;
    /**
     * Mode string from the "type" intent extra; when it is null or any other value, neither the
     * time nor the record-type controls are shown.
     */
    private String mType;
    /**
     * Ids of channels the caller already has open, from the "openChannels" extra; tapping one of
     * these shows a notice instead of returning it.
     */
    private ArrayList<Integer> mOpendList;

    /**
     * Show the chosen times to the minute, while each view's hint holds the full "yyyy-MM-dd
     * HH:mm:ss" string that the code actually parses and returns.
     */
    private TextView mStartTimeText;
    private TextView mEndTimeText;

    /**
     * Full-second times sent with the result; loaded from the "dss_config" preferences and, in
     * playback_single mode, saved back to them.
     */
    private String mStartTime;
    private String mEndTime;

    private View mTimeSelectorLayout;
    private View mStartTimeLayout;
    private View mEndTimeLayout;

    private TimePicker mTimePicker;
    private DatePicker mDatePicker;
    /**
     * Current date/time pop-up; rebuilt on each open and set to null on dismiss.
     */
    private PopupWindow mTimePickerWindow;

    private ImageView mNormalRecordBtn;
    private ImageView mMotionRecordBtn;
    private ImageView mAlarmRecordBtn;

    /**
     * String resource id of the pending range error, or 0 when the end time is valid; checked when
     * the picker closes.
     */
    private int mDateError = 0;

    /**
     * Longest allowed span between start and end, in seconds: 600 for picture mode and 86400 for
     * playback_single.
     */
    private int mMaxTimeSec = 10;
    /**
     * Added as minutes to a newly picked start time to suggest the end time: 10 for picture, 60
     * for playback_single.
     */
    private int mTimeSec = 10;

    /**
     * Message shown when the span exceeds mMaxTimeSec; set only in the two timed modes.
     */
    private int mTimeError;

    /**
     * Caches a row's child views in the view tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView title;
        TextView secondTitle;
        ImageView maginIcon;
        ImageView leftIcon;
        ImageView checkIcon;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_channel_list);
        // setContentView must come before the window sizing and every findViewById, and initData
        // must come before getViewElement because the view setup reads mType and the row lists.
        setWindowsSize();
        initData();
        getViewElement();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Re-fits the window to the new screen size; in "emap" mode the picker also closes with
        // RESULT_CANCELED after releasing its lists.
        super.onConfigurationChanged(newConfig);
        setWindowsSize();
        if("emap".equals(mType)){
            setResult(RESULT_CANCELED);
            clear();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Only playback_single persists its range, so the next opening in that mode starts from
        // the same times through initData and initTimeSelector.
        if ("playback_single".equals(mType)) {
            SharedPreferences mSharedPrederences = this.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
            SharedPreferences.Editor mEditor = mSharedPrederences.edit();// 获取编辑器
            mEditor.putString("startTime", mStartTime);
            mEditor.putString("endTime", mEndTime);
            mEditor.commit();
        }
        // Closes the shared database helper and empties the row lists before the activity goes
        // away.
        DBHelper.instance().close();
        clear();
        super.onDestroy();
        System.gc();
    }

    /**
     * Sizes the window as a pop-up with a fixed width and a height of popup_body_height capped by
     * the screen height minus the status bar. With an 800 px screen, a 50 px bar and a 900 px
     * body, leftHeight is 750 and is used; with a 600 px body, 600 is used.
     */
    private void setWindowsSize() {
        int screenHegiht = getWindowManager().getDefaultDisplay().getHeight();
        int barHeight = UIUtility.getStatusBarHeight(this);
        int bodyHeight = getResources().getDimensionPixelOffset(R.dimen.popup_body_height);
        int bodyWidth = getResources().getDimensionPixelOffset(R.dimen.popup_body_width);
        final WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        int leftHeight = screenHegiht - barHeight;
        if (leftHeight > bodyHeight) {
            lp.height = bodyHeight;
        } else {
            lp.height = leftHeight;
        }
        lp.width = bodyWidth;
        this.getWindow().setAttributes(lp);
    }

    /**
     * Empties and nulls the three row lists; the adapter is notified after mShowList is nulled,
     * and getCount then reports 0, so the list draws no rows.
     */
    private void clear() {
        if (mShowList != null) {
            mShowList.clear();
            mShowList = null;
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
        if (mAllList != null) {
            mAllList.clear();
            mAllList = null;
        }

        if (mParentList != null) {
            mParentList.clear();
            mParentList = null;
        }

        mCurrentElement = null;
        System.gc();
    }

    /**
     * Negative markers stored in a row's id or parent field: TITLE marks section title rows,
     * FAVORITID and DEVICEID are the parents of favorite and device headers, and GROUPPARENT is
     * the parent of channels listed under a favorite view.
     */
    private static final int GROUPPARENT = -5;
    private static final int TITLE = -4;
    private static final int FAVORITID = -3;
    private static final int DEVICEID = -2;

    /**
     * Builds the rows: a group title, one header per favorite view that has channels, a
     * device-list title, then one header per device. Headers go into all three lists, so the
     * screen opens fully collapsed; channel rows go only into mAllList, right after their header.
     */
    private void initData() {
        mType = getIntent().getStringExtra("type");
        mOpendList = getIntent().getIntegerArrayListExtra("openChannels");
        SharedPreferences mSharedPrederences = this.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        mStartTime = mSharedPrederences.getString("startTime", null);
        mEndTime = mSharedPrederences.getString("endTime", null);

        // Picture mode allows a 10-minute span and suggests 10 minutes; playback_single allows 24
        // hours and suggests 60 minutes. Other modes keep the defaults and hide the time controls.
        if ("picture".equals(mType)) {
            mMaxTimeSec = 60 * 10;
            mTimeSec = 10;
            mTimeError = R.string.pb_picture_time_invalid;
        } else if ("playback_single".equals(mType)) {
            mMaxTimeSec = 60 * 24 * 60;
            mTimeSec = 60;
            mTimeError = R.string.pb_time_invalid;
        }
        // The lists are emptied first, so a repeat call rebuilds them rather than appending.
        mShowList.clear();
        mAllList.clear();
        mParentList.clear();

        ListElement title = new ListElement(TITLE, -1, getString(R.string.group_title), false, true, TITLE, null, 0,
                false, 1, 0, -1);

        mShowList.add(title);
        mAllList.add(title);
        mParentList.add(title);

        List<FavoriteView> favoritList = ViewManager.instance().getViewsByType(0);

        for (FavoriteView view : favoritList) {
            List<ViewChannel> channels = ViewChannelManager.instance().getChannelsByViewId(view.getId());
            // Favorite views with no channels get no header.
            if (channels.size() > 0) {
                ListElement fv = new ListElement(view.getId(), -1, view.getName(), false, true, FAVORITID, null, 0,
                        false, 1, 0, -1);
                mShowList.add(fv);
                mParentList.add(fv);
                mAllList.add(fv);

                // channels without a preview number go after the numbered ones
                final List<ListElement> noPreviewNumChannel = new ArrayList<ListElement>();
                for (ViewChannel viewChannel : channels) {
                    final Channel channel = ChannelManager.instance().getChannelByID(viewChannel.getChannelId());
                    // A view entry whose channel no longer exists is skipped.
                    if (channel == null) {
                        continue;
                    }
                    // Favorite channels carry GROUPPARENT as parent and the view id as group id;
                    // expanding a favorite header matches on the group id, because every favorite
                    // channel shares the same GROUPPARENT parent.
                    ListElement e = new ListElement(channel.getId(), channel.getNum(), channel.getName(), true,
                            false, GROUPPARENT, view.getName(), 1, false, 1, 0, view.getId());
                    // Numbered channels keep their source order; they are not sorted by preview
                    // number.
                    if (channel.getPreviewNo() == -1) {
                        noPreviewNumChannel.add(e);
                    } else {
                        e.setPreviewNum(channel.getPreviewNo());
                        mAllList.add(e);
                    }
                }

                mAllList.addAll(noPreviewNumChannel);
            }
        }

        ListElement deviceTitle = new ListElement(TITLE, -1, getString(R.string.common_dev_list), false, true, TITLE,
                null, 0, false, 1, 0, -1);
        mShowList.add(deviceTitle);
        mAllList.add(deviceTitle);
        mParentList.add(deviceTitle);

        // Device headers are added even when a device has no channels, unlike favorite views.
        List<Device> devices = DeviceModule.instance().getAllDevice(0, this);

        for (Device device : devices) {
            ListElement d = new ListElement(device.getId(), -1, device.getDeviceName(), false, true, DEVICEID,
                    null, 0, false, 1, 0, -1);
            mShowList.add(d);
            mAllList.add(d);
            mParentList.add(d);

            List<Channel> channels = ChannelManager.instance().getNormalChannelsByDid(device.getId());

            final List<ListElement> noPreviewNumChannel = new ArrayList<ListElement>();
            for (Channel channel : channels) {
                // Device channels use the device id as parent, which is what expanding a device
                // header matches.
                ListElement e = new ListElement(channel.getId(), channel.getNum(), channel.getName(), true, false,
                        device.getId(), device.getDeviceName(), 1, false, 1, 0, -1);
                if (channel.getPreviewNo() == -1) {
                    noPreviewNumChannel.add(e);
                } else {
                    e.setPreviewNum(channel.getPreviewNo());
                    mAllList.add(e);
                }
            }

            mAllList.addAll(noPreviewNumChannel);
        }

    }

    /**
     * Sets up the time and record-type sections for the current mode, scrolls to the top, then
     * binds the adapter and both listeners to mShowList.
     */
    private void getViewElement() {
        initTimeSelector();
        initRecordTypeView();
        initScrollView();

        View title = findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);

        mListView = (ListViewForScrollView) findViewById(R.id.list_tree);
        mAdapter = new MyAdapter(this);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new DevcieItemClickListener());
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press on a row without the child flag is consumed and passed to
                // createShortCut; on header rows it returns false, leaving the event unconsumed.
                ListElement elment = mShowList.get(position);
                if (!elment.isMhasChild()) {
                    createShortCut(elment);
                    return true;
                }
                return false;
            }
        });
    }

    private void createShortCut(ListElement elment) {
    }

    /**
     * Draws mShowList rows; the listeners read rows straight from mShowList by position rather
     * than through getItem.
     */
    private class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private int mCollapseIcon = R.drawable.cameralist_fold;
        private int mExpandIcon = R.drawable.cameralist_unfold;
        private int mChannelIcon = R.drawable.cameralist_camera;

        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // mShowList is null after clear, so the count falls back to 0.
            return mShowList == null ? 0 : mShowList.size();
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
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.device_item, null);
                holder = new ViewHolder();
                holder.maginIcon = (ImageView) convertView.findViewById(R.id.device_magin);
                holder.leftIcon = (ImageView) convertView.findViewById(R.id.device_icon);
                holder.title = (TextView) convertView.findViewById(R.id.device_item_desc);
                holder.secondTitle = (TextView) convertView.findViewById(R.id.device_item_second_desc);
                holder.checkIcon = (ImageView) convertView.findViewById(R.id.device_arrow);
                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }

            // Every style property is reset on each call, because a recycled view may last have
            // shown a title or a favorite channel.
            final ListElement elment = mShowList.get(position);
            convertView.setBackgroundResource(R.drawable.cameralist_list_bg_selector);
            holder.title.setText(elment.getName());
            holder.secondTitle.setVisibility(View.GONE);
            holder.maginIcon.setVisibility(View.GONE);
            holder.leftIcon.setVisibility(View.VISIBLE);
            holder.checkIcon.setVisibility(View.VISIBLE);
            holder.title.setTextSize(18f);

            // The title colour comes from a state-list XML; if parsing throws, the title keeps
            // whatever colour it had before.
            XmlResourceParser xrp = getResources().getXml(R.color.camerlist_text_selector);
            ColorStateList csl = null;
            try {
                csl = ColorStateList.createFromXml(getResources(), xrp);
                holder.title.setTextColor(csl);
            } catch (Exception e) {

            }

            int padding = getResources().getDimensionPixelOffset(R.dimen.device_item_left_padding);
            convertView.setPadding(padding, 0, 0, 0);

            // Title rows get no icons, smaller grey text, a tinted background and a 32 dp height
            // instead of 48 dp.
            if (elment.getId() == TITLE) {
                holder.leftIcon.setVisibility(View.GONE);
                holder.title.setText(elment.getName());
                holder.title.setTextColor(getResources().getColor(R.color.common_seclist_text14_gray));
                holder.title.setTextSize(14f);
                holder.checkIcon.setVisibility(View.GONE);
                convertView.setBackgroundColor(getResources().getColor(R.color.colour_formbg_lilac100_n));
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        UIUtility.dip2px(DeviceListActivity.this, 32)));
            } else {
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        UIUtility.dip2px(DeviceListActivity.this, 48)));
                // Header rows show the unfold or fold icon that matches their expanded state.
                if (!elment.isMhasParent()) {
                    // The check icon appears only in "multi" mode, for headers and channels alike.
                    if (mType != null && mType.equals("multi")) {
                        holder.checkIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.checkIcon.setVisibility(View.GONE);
                    }
                    if (elment.isExpanded()) {
                        holder.leftIcon.setBackgroundResource(mExpandIcon);
                    } else {
                        holder.leftIcon.setBackgroundResource(mCollapseIcon);
                    }

                } else {
                    if (mType != null && mType.equals("multi")) {
                        holder.checkIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.checkIcon.setVisibility(View.GONE);
                    }
                    // Channels under a favorite view also show their device's name on a second
                    // line, looked up by channel id, with 3 dp of vertical padding to fit it.
                    if (elment.getParent() == GROUPPARENT) {
                        convertView.setPadding(padding, UIUtility.dip2px(DeviceListActivity.this, 3), 0,
                                UIUtility.dip2px(DeviceListActivity.this, 3));
                        holder.secondTitle.setVisibility(View.VISIBLE);
                        Device dev = DeviceManager.instance().getDeviceByChannelID(elment.getId());
                        String showType = dev.getDeviceName();
                        holder.secondTitle.setText(showType);

                    }
                    holder.maginIcon.setVisibility(View.INVISIBLE);
                    holder.leftIcon.setBackgroundResource(mChannelIcon);
                }

            }

            return convertView;
        }
    }

    /**
     * Handles taps: channel rows end the activity with a result, header rows toggle their
     * children, and opening one top-level header closes the one previously open.
     */
    class DevcieItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            mCurrentElement = mShowList.get(position);
            if (mCurrentElement.getId() == TITLE) {
                return;
            }
            // Found before toggling, so this is the header that was open before this tap, which
            // may be the tapped header itself.
            ListElement lastExpand = null;
            for (Iterator iterator = mParentList.iterator(); iterator.hasNext();) {
                ListElement elemnet = (ListElement) iterator.next();
                if (elemnet.isExpanded()) {
                    lastExpand = elemnet;
                    break;
                }
            }

            if (!mCurrentElement.isMhasChild()) {
                // In "multiopen" mode, channel taps do nothing.
                if (mType != null && mType.equals("multiopen")) {
                    return;
                }
                // A channel the caller already has open is refused with a notice, and the activity
                // stays open.
                for (Iterator iterator = mOpendList.iterator(); iterator.hasNext();) {
                    int channelid = (Integer) iterator.next();
                    if(channelid == mCurrentElement.getId()){
                        showConfirmDialog(
                                DeviceListActivity.this,
                                R.string.preview_chn_already_open,
                                null);
                        return;
                    }
                }

                Intent intent = new Intent();

                intent.putExtra("channelId", mCurrentElement.getId());
                intent.putExtra("channelNum", mCurrentElement.getNum());
                // Timed modes add the full-second range; playback_single also adds the record
                // type, which is -1 when no box is ticked.
                if ("playback_single".equals(mType)) {
                    intent.putExtra("startTime", mStartTime);
                    intent.putExtra("endTime", mEndTime);
                    intent.putExtra("recordType", getRecordFileType());
                } else if ("picture".equals(mType)) {
                    intent.putExtra("startTime", mStartTime);
                    intent.putExtra("endTime", mEndTime);
                }

                // Result code 100 carries the chosen channel; the lists are released before
                // finishing.
                setResult(100, intent);
                clear();
                finish();
                return;
            } else {

                // Collapse: remove the contiguous run of rows below with a higher level, which are
                // exactly this header's children.
                if (mCurrentElement.isExpanded()) {
                    mCurrentElement.setExpanded(false);
                    final ArrayList<ListElement> selectedList = new ArrayList<ListElement>();
                    for (int i = position + 1; i < mShowList.size(); i++) {
                        if (mCurrentElement.getLevel() < mShowList.get(i).getLevel()) {
                            selectedList.add(mShowList.get(i));
                        } else {
                            break;
                        }
                    }

                    mShowList.removeAll(selectedList);

                    mAdapter.notifyDataSetChanged();
                } else {
                    // Expand: walk mAllList backwards, stopping before index 0 (the group title),
                    // and insert each child at position + 1. Inserting in reverse keeps mAllList
                    // order: for children A, B, C, C goes in first, then B ahead of it, then A,
                    // giving A, B, C.
                    mCurrentElement.setExpanded(true);
                    // Favorite headers match children by group id; device headers match them by
                    // parent id.
                    boolean isFav = mCurrentElement.getParent() == FAVORITID ? true : false;
                    // Children get one more level than their header, which the collapse loops rely
                    // on to find where the children end.
                    int level = mCurrentElement.getLevel() + 1;
                    for (int i = mAllList.size() - 1; i > 0; i--) {
                        if (isFav) {
                            if (mCurrentElement.getId() == mAllList.get(i).getGroupId()) {
                                mAllList.get(i).setLevel(level);
                                mAllList.get(i).setExpanded(false);
                                mShowList.add(position + 1, mAllList.get(i));
                            }
                        } else {
                            if (mCurrentElement.getId() == mAllList.get(i).getParent()) {
                                mAllList.get(i).setLevel(level);
                                mAllList.get(i).setExpanded(false);
                                mShowList.add(position + 1, mAllList.get(i));
                            }
                        }

                    }

                    // Keeps the tapped header at the same vertical offset while its children
                    // appear below it.
                    mListView.smoothScrollToPositionFromTop(position, view.getTop());
                }

                // If another top-level header was open, close it too, looking up its index after
                // the insertions above, since they may have shifted it.
                if (lastExpand != null) {
                    if (lastExpand.isExpanded() && !lastExpand.isMhasParent() && !mCurrentElement.isMhasParent()) {
                        if (lastExpand != mCurrentElement) {
                            lastExpand.setExpanded(false);
                            int lastExpandIndex = mShowList.indexOf(lastExpand);
                            final ArrayList<ListElement> selectedList = new ArrayList<ListElement>();
                            for (int i = lastExpandIndex + 1; i < mShowList.size(); i++) {
                                if (lastExpand.getLevel() < mShowList.get(i).getLevel()) {
                                    selectedList.add(mShowList.get(i));
                                } else {
                                    break;
                                }
                            }
                            mShowList.removeAll(selectedList);
                        }
                    }
                }
                // One notify covers both the toggle and the closing of the previous header.
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The three record-type boxes act like radio buttons that can also all be off: tapping one
        // clears the other two and toggles itself.
        switch (v.getId()) {
            case R.id.playback_starttime_edittext:
                showTimePickerPopWindow(mStartTimeText);
                break;
            case R.id.playback_finishtime_edittext:
                showTimePickerPopWindow(mEndTimeText);
                break;
            case R.id.normal_checkbox:
                UIUtility.setSelected(false, mAlarmRecordBtn, mMotionRecordBtn);
                switchCheckBox(mNormalRecordBtn);
                break;
            case R.id.alarm_checkbox:
                UIUtility.setSelected(false, mNormalRecordBtn, mMotionRecordBtn);
                switchCheckBox(mAlarmRecordBtn);
                break;
            case R.id.motion_checkbox:
                UIUtility.setSelected(false, mNormalRecordBtn, mAlarmRecordBtn);
                switchCheckBox(mMotionRecordBtn);
                break;
            default:
                break;
        }
    }

    /**
     * Flips the view's selected state through UIUtility.setSelected.
     */
    private void switchCheckBox(View view) {
        UIUtility.setSelected(!view.isSelected(), view);
    }

    /**
     * Fills the start and end fields for the timed modes; each field's text shows minutes, and its
     * hint stores the full seconds string that later code parses.
     */
    private void initTimeSelector() {

        mTimeSelectorLayout = findViewById(R.id.playback_time_layout);
        mTimeSelectorLayout.setVisibility(View.VISIBLE);
        if ("playback_single".equals(mType) || "picture".equals(mType)) {

            mStartTimeLayout = findViewById(R.id.playback_starttime_edittext);
            mEndTimeLayout = findViewById(R.id.playback_finishtime_edittext);
            mStartTimeText = (TextView) findViewById(R.id.playback_starttime_text);
            mEndTimeText = (TextView) findViewById(R.id.playback_finishtime_text);
            String fromDate = null;
            String endDate = null;
            // Picture mode always starts from the last ten minutes: at 14:23:17 the end becomes
            // 14:23:59 and the start 14:13:00.
            if ("picture".equals(mType)) {
                Date now = new Date();
                now.setSeconds(59);
                endDate = TimeUtils.Date2String(now, "yyyy-MM-dd HH:mm");
                mEndTime = TimeUtils.Date2String(now, "yyyy-MM-dd HH:mm:ss");

                Date date = TimeUtils.addDate(now, Calendar.MINUTE, -10);
                date.setSeconds(0);
                fromDate = TimeUtils.Date2String(date, "yyyy-MM-dd HH:mm");
                mStartTime = TimeUtils.Date2String(date, "yyyy-MM-dd HH:mm:ss");
            } else {
                // Playback without saved times defaults to midnight today through second 59 of the
                // current minute; with saved times, the saved strings are kept and only
                // reformatted for display.
                if (mStartTime == null || mEndTime == null) {
                    Date now = new Date();
                    now.setSeconds(59);
                    endDate = TimeUtils.Date2String(now, "yyyy-MM-dd HH:mm");
                    mEndTime = TimeUtils.Date2String(now, "yyyy-MM-dd HH:mm:ss");

                    Date date = new Date();
                    date.setHours(0);
                    date.setMinutes(0);
                    date.setSeconds(0);
                    fromDate = TimeUtils.Date2String(date, "yyyy-MM-dd HH:mm");
                    mStartTime = TimeUtils.Date2String(date, "yyyy-MM-dd HH:mm:ss");
                } else {
                    Date date = TimeUtils.string2Date(mStartTime, "yyyy-MM-dd HH:mm:ss");
                    Date date2 = TimeUtils.string2Date(mEndTime, "yyyy-MM-dd HH:mm:ss");
                    fromDate = TimeUtils.Date2String(date, "yyyy-MM-dd HH:mm");
                    endDate = TimeUtils.Date2String(date2, "yyyy-MM-dd HH:mm");
                }

            }

            mStartTimeText.setText(fromDate);
            mStartTimeText.setHint(mStartTime);

            mEndTimeText.setText(endDate);
            mEndTimeText.setHint(mEndTime);

            // The click listeners sit on the enclosing layouts, but onClick opens the picker for
            // the text views inside them.
            mStartTimeLayout.setOnClickListener(this);
            mEndTimeLayout.setOnClickListener(this);
        } else {
            mTimeSelectorLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Checks an edited end time against the start. An end not after the start, or a span over
     * mMaxTimeSec seconds, marks the end red and struck through and records the error; otherwise
     * the marking is cleared and the end is adopted. In picture mode, 09:00:00 to 09:09:59 is 599
     * s and passes, while 09:00:00 to 09:10:59 is 659 s and is flagged.
     */
    private void invalid(Date from, Date to) {
        if (mStartTimeText == null || mEndTimeText == null) {
            return;
        }
        if (from.compareTo(to) >= 0) {
            mEndTimeText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            mEndTimeText.getPaint().setAntiAlias(true);
            mEndTimeText.setTextColor(Color.RED);
            mDateError = R.string.pb_time_restrict;
        } else if ((to.getTime() - from.getTime()) / 1000 > mMaxTimeSec) {
            mEndTimeText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            mEndTimeText.getPaint().setAntiAlias(true);
            mEndTimeText.setTextColor(Color.RED);
            mDateError = mTimeError;
        } else {
            mEndTimeText.setTextColor(getResources().getColor(R.color.common_list_text18_black));
            mEndTimeText.getPaint().setFlags(0);
            mEndTimeText.getPaint().setAntiAlias(true);
            mDateError = 0;
            // Only a valid end time is copied into mEndTime; on error it keeps its previous value.
            mEndTime = mEndTimeText.getHint().toString().trim();
        }

    }

    /**
     * Rebuilds a Date from both pickers each time either one changes; the Date constructor counts
     * years from 1900, hence the subtraction. Start times get second 0 and end times second 59, so
     * a range covers whole minutes.
     */
    private void changeDate(TextView textView, int id) {
        Date selectDate = new Date(mDatePicker.getYear() - 1900, mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
        selectDate.setHours(mTimePicker.getCurrentHour());
        selectDate.setMinutes(mTimePicker.getCurrentMinute());

        if (id == R.id.playback_starttime_text) {
            selectDate.setSeconds(0);
        } else {
            selectDate.setSeconds(59);
        }

        String str = TimeUtils.Date2String(selectDate, "yyyy-MM-dd HH:mm");
        String fullStr = TimeUtils.Date2String(selectDate, "yyyy-MM-dd HH:mm:ss");
        textView.setText(str);
        textView.setHint(fullStr);

        // A new start replaces the end with start plus mTimeSec minutes at second 59, without
        // running invalid: in playback_single, a 09:00 start gives an end of 10:00:59.
        if (id == R.id.playback_starttime_text) {// 开始时间轮转
            Date endDate = TimeUtils.addDate(selectDate, Calendar.MINUTE, (int) mTimeSec);
            endDate.setSeconds(59);
            String endStr = TimeUtils.Date2String(endDate, "yyyy-MM-dd HH:mm");
            String endFullStr = TimeUtils.Date2String(endDate, "yyyy-MM-dd HH:mm:ss");

            mEndTimeText.setText(endStr);
            mEndTimeText.setHint(endFullStr);
            mDateError = 0;
            mStartTime = mStartTimeText.getHint().toString().trim();
            mEndTime = mEndTimeText.getHint().toString().trim();
        } else {
            // A new end is validated against the full start time stored in the start field's hint.
            String fromDateStr = mStartTimeText.getHint().toString().trim();
            invalid(TimeUtils.string2Date(fromDateStr, "yyyy-MM-dd HH:mm:ss"), selectDate);
        }
    }

    /**
     * Opens the date/time pop-up under the field's grandparent view, seeded from the field's hint;
     * every picker change rewrites that field through changeDate.
     */
    private void showTimePickerPopWindow(View view) {
        if (!(view instanceof TextView)) {
            return;
        }
        final int id = view.getId();
        String selectText = ((TextView) view).getHint().toString().trim();
        Date selectDate = TimeUtils.string2Date(selectText, "yyyy-MM-dd HH:mm:ss");

        LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup menuView = (ViewGroup) layoutInflater.inflate(R.layout.playback_timepicker_layout, null);

        mDatePicker = (DatePicker) menuView.findViewById(R.id.playback_date);
        mTimePicker = (TimePicker) menuView.findViewById(R.id.playback_time);

        // Hour and minute are set before the change listener is attached, so seeding the picker
        // does not call changeDate.
        mTimePicker.setIs24HourView(true);
        mTimePicker.setCurrentHour(selectDate.getHours());
        mTimePicker.setCurrentMinute(selectDate.getMinutes());

        // The window matches the list's width and is focusable so the pickers receive input;
        // tapping outside closes it.
        mTimePickerWindow = new PopupWindow(menuView, mListView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mTimePickerWindow.setBackgroundDrawable(new BitmapDrawable());
        mTimePickerWindow.setFocusable(true);
        mTimePickerWindow.setOutsideTouchable(true);
        mTimePickerWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                // A pending range error is reported only once the pop-up closes; the dialog's
                // button also clears the red strike-through and resets the error.
                if (mDateError != 0) {
                    // restore the end time saved when the picker was opened
                    showConfirmDialog(DeviceListActivity.this, mDateError, new MyAlertDialog.OnClickListener() {

                        @Override
                        public void onClick(MyAlertDialog dialog, int which) {
                            String selectText = (String) mEndTimeText.getTag();
                            String str = TimeUtils
                                    .Date2String(TimeUtils.string2Date(selectText, "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm");
                            mEndTimeText.setText(str);
                            mEndTimeText.setHint(selectText);
                            mEndTimeText.setTextColor(DeviceListActivity.this.getResources().getColor(
                                    R.color.common_list_text18_black));
                            mEndTimeText.getPaint().setFlags(0);
                            mEndTimeText.getPaint().setAntiAlias(true);
                            mDateError = 0;
                            mEndTime = mEndTimeText.getHint().toString().trim();
                        }

                    });
                }
                mTimePickerWindow = null;
            }
        });

        // Date's 1900-based year is converted back for the picker, and the date listener is
        // supplied here together with the initial date.
        mDatePicker.init(selectDate.getYear() + 1900, selectDate.getMonth(), selectDate.getDate(),
                new DatePicker.OnDateChangedListener() {

                    @Override
                    public void onDateChanged(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
                        changeDate((TextView) view, id);
                    }
                });

        mTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

            @Override
            public void onTimeChanged(TimePicker picker, int hourOfDay, int minute) {
                changeDate((TextView) view, id);
            }
        });

        // The current end time is stored in the end field's tag just before showing, giving the
        // dismiss handler a value to restore if the edit turns out to be invalid.
        if (!mTimePickerWindow.isShowing()) {

            mEndTimeText.setTag(mEndTime);
            mTimePickerWindow.showAsDropDown((View) view.getParent().getParent());
        }
    }

    /**
     * Scrolls the outer scroll view back to the top.
     */
    private void initScrollView() {
        ScrollView mScrollView = (ScrollView) findViewById(R.id.scrollview);
        mScrollView.smoothScrollTo(0, 0);
    }

    /**
     * Record-type boxes exist only in playback_single; in other modes the section is hidden and
     * the three fields stay null.
     */
    private void initRecordTypeView() {
        View recordTypeLayout = findViewById(R.id.playback_type_layout);
        recordTypeLayout.setVisibility(View.VISIBLE);
        if (!"playback_single".equals(mType)) {
            recordTypeLayout.setVisibility(View.GONE);
            return;
        }

        mNormalRecordBtn = (ImageView) findViewById(R.id.normal_checkbox);
        mAlarmRecordBtn = (ImageView) findViewById(R.id.alarm_checkbox);
        mMotionRecordBtn = (ImageView) findViewById(R.id.motion_checkbox);

        mNormalRecordBtn.setOnClickListener(this);
        mAlarmRecordBtn.setOnClickListener(this);
        mMotionRecordBtn.setOnClickListener(this);
    }

    /**
     * Maps the single ticked box to a record type: 0 for normal, 1 for alarm, 2 for motion, -1
     * when none is ticked; onClick keeps at most one ticked. Read only in playback_single, the one
     * mode where the boxes are bound.
     */
    private int getRecordFileType() {
        int recordType = -1;
        if (mNormalRecordBtn.isSelected()) {
            recordType = 0;
        } else if (mAlarmRecordBtn.isSelected()) {
            recordType = 1;
        } else if (mMotionRecordBtn.isSelected()) {
            recordType = 2;
        }
        return recordType;
    }

}
