/*
 * Lets the user pick which alarm events of one device are pushed to this app, and subscribes or
 * unsubscribes that device. onCreate reads the device id, the alarm-input count and the stored
 * registration data, and onCreateView sets up the title bar, the switch and the list. When the
 * device is already subscribed, or the switch is turned on, a worker thread logs in, builds the
 * PushNode tree in mPushParents and checks the nodes that match saved PushItem rows. It then
 * updates the views on the UI thread. Rows open spinner or selection screens whose results return
 * through handleMessege, routed by mIndexRecorder; the title's right button flattens the tree with
 * getPushMap, sends it to the device and rewrites the stored rows.
 */
package com.mm.android.direct.gdmsspad.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.adapter.SpinnerAdapter;
import com.mm.android.direct.gdmsspad.adapter.SpinnerItem;
import com.mm.buss.login.LoginModule;
import com.mm.buss.push.IndexRecorder;
import com.mm.buss.push.PushHelper;
import com.mm.common.baseClass.BaseFragment;
import com.mm.common.inject.InjectClickListener;
import com.mm.common.inject.InjectView;
import com.mm.common.widget.dialog.MyAlertDialog;
import com.mm.controller.title.CommonTitle;
import com.mm.controller.title.TitleClickListener;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.PushItem;
import com.mm.db.PushManager;
import com.mm.android.direct.gdmsspad.utility.ErrorHelper;
import com.mm.android.direct.gdmsspad.utility.UIUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class PushConfigFragment extends BaseFragment implements BaseFragment.onKeyDownLister {
    /**
     * Id given to the alarm-input group node so it can be told apart from the event-type groups.
     */
    public static final int ALARM_LOCAL__ID = 1;
    /**
     * Id of the storage group node; getPushMap and initPushList look for it to treat storage
     * events, which carry no channel list, on their own path.
     */
    public static final int STORAGE_ID = 42;
    private static final int PERIOD = 1000;
    /**
     * Name of the SharedPreferences file holding the registration id, its save time and the
     * push-update flag under the three keys below.
     */
    private final static String PREFERENCE = "com.google.android.c2dm";
    private final static String PREKEY = "dm_registration";
    private final static String PUSHUPDATE = "push_update";
    private final static String PRETIME = "time";
    /**
     * Storage event types; index j here lines up with the j-th title of R.array.push_storage_type
     * in initStorageList and with mStorageList in initPushList.
     */
    private static final String[] STORAGEPUSHTYPE = { "StorageNotExist", "StorageLowSpace", "StorageFailure" };

    private int mDeviceId;
    private Device mDevice;
    private Activity mActivity;

    private int mAlarmInCount;

    /**
     * Records which screen the last child fragment was opened from: section 0 for the push-type
     * spinner, section 1 together with the list row index; handleMessege uses it to route the
     * returned result.
     */
    private IndexRecorder mIndexRecorder;
    private CommonTitle mTitleLayout;
    /**
     * Registration id read in initDate and dropped there when too old; the push thread replaces it
     * before subscribing, and stopPushAlarm uses whatever value it holds.
     */
    private String REGISITERID = null;
    private ListView mListView;
    private TreeViewAdapter mAdapter = null;
    private TextView mDevcieNameText;
    private View mPushTypeLayout;
    private TextView mPushTypeText;

    private View mSwitchOpenView;

    /**
     * The enable switch; while selected the configuration views are shown and onSwitchClick turns
     * pushing off.
     */
    @InjectView(flurryId = "common_body_switchoff_n", value = R.id.push_config_enable_img)
    private ImageView mSwitchBtn;
    private ArrayList<SpinnerItem> mPushTypeList;
    /**
     * Spinner labels: index 0 is the preview entry, the rest come from R.array.push_display_type;
     * mPushTypeIndex indexes this array and mPushTypeList alike.
     */
    private String[] mPushTypeArray;
    private String[] mTypeArray;
    /**
     * Position chosen in the push-type spinner; swichPushTypeByPosition turns it into the push
     * type that is stored.
     */
    private int mPushTypeIndex;
    private List<Channel> mChannels;
    private ArrayList<PushNode> mIntellientList;

    private ArrayList<PushNode> mAlarmLocalList;

    private ArrayList<PushNode> mStorageList;

    /**
     * Top-level list rows in display order: the intelligent group, five video and audio types, the
     * alarm-input group when the device has inputs, and the storage group.
     */
    private ArrayList<PushNode> mPushParents;
    private ArrayList<PushItem> mPushList;
    /**
     * Worker that subscribes the device; onDestroyView waits for it to end.
     */
    private Thread mStartPushThread;

    /**
     * Set when a subscription succeeds while the fragment is not resumed, so onStart can finish
     * the deferred back-navigation.
     */
    private boolean mIsInBackground = false;

    /**
     * Set in onDestroyView so the push thread stops showing toasts once the view is going away.
     */
    private boolean mIsDestroy = false;
    /**
     * Copy of the stored push-update flag; while it is false, the next registration request passes
     * true to getRegisterID.
     */
    private boolean mHasPushUpdate = false;

    /**
     * Resets the tree to nothing selected: unchecks every push-type item and empties the child
     * lists of every parent, including the grandchild lists of grouped parents. The parent nodes
     * stay in mPushParents, so the list still shows its rows, now with empty state text.
     */
    private void clearPusheditems() {
        for (SpinnerItem pushTypeItem : mPushTypeList) {
            pushTypeItem.isChecked = false;
        }

        for (PushNode node : mPushParents) {
            if (node.hasGrandson()) {
                for (PushNode nodeChild : node.getPushItems()) {
                    nodeChild.getPushItems().clear();
                }
            }

            node.getPushItems().clear();
        }
    }

    /**
     * Appends one PushNode per title/type pair to itemList, each with one child per channel in
     * mChannels carrying the channel id, name, the parent's type and the channel number. The two
     * lists pair up by index and must be equal in length; with 5 types and 4 channels this adds 5
     * nodes of 4 children each. mChannels must be loaded first.
     */
    private void fillPushChannels(ArrayList<PushNode> itemList, ArrayList<String> titleList, ArrayList<String> typeList) {
        PushNode tempNode;
        Channel channel;

        int size = titleList.size();
        for (int i = 0; i < size; i++) {
            tempNode = new PushNode();
            tempNode.setTitle(titleList.get(i));
            tempNode.setType(typeList.get(i));
            ArrayList<PushNode> childList = new ArrayList<PushNode>();

            for (int j = 0; j < mChannels.size(); j++) {
                channel = mChannels.get(j);
                childList.add(new PushNode(channel.getId(), channel.getName(), typeList.get(i), channel.getNum()));
            }

            tempNode.setPushItems(childList);
            itemList.add(tempNode);
        }
    }

    /**
     * Arguments for CommonSpinnerFragment: the selection mode, the event id the result is tagged
     * with, and the screen title.
     */
    private Bundle getBundleByParams(String title, boolean isMutSelectItem, int eventId) {
        Bundle bundle = new Bundle();

        bundle.putBoolean("isMutSelect", isMutSelectItem);
        bundle.putInt("eventId", eventId);
        bundle.putString("title", title);
        return bundle;
    }

    /**
     * Arguments for CommonPushSelectFragment, passing the child nodes as a Serializable under
     * "data" with the event id and title.
     */
    private Bundle getBundleByParams(ArrayList<PushNode> data, String title, int eventId) {
        Bundle bundle = new Bundle();

        bundle.putSerializable("data", data);
        bundle.putInt("eventId", eventId);
        bundle.putString("title", title);
        return bundle;
    }

    /**
     * Flattens the checked state of the tree into the map handed to startPushAlarm, keyed by event
     * type, with the selected channel numbers (getNum, not the channel id) as value. Types with
     * nothing checked get no entry, so an empty map means nothing is selected and the title button
     * stops there.
     */
    private HashMap<String, ArrayList<Integer>> getPushMap() {
        HashMap<String, ArrayList<Integer>> pushMap = new HashMap<String, ArrayList<Integer>>();
        for (PushNode nodeParent : mPushParents) {
            ArrayList<PushNode> childList = nodeParent.getPushItems();
            // Storage events have no channels: each checked storage child adds its own type with a
            // null list, e.g. a checked StorageLowSpace gives StorageLowSpace -> null.
            if (nodeParent.getId() == STORAGE_ID) {
                for (PushNode node : childList) {
                    if (node.isChecked()) {
                        pushMap.put(node.getType(), null);
                    }
                }
            } else if (nodeParent.hasGrandson()) {
                // Grouped parents: each child type node gets its own entry from its checked
                // channel grandchildren, e.g. CrossLineDetection with channels numbered 1 and 3
                // checked gives CrossLineDetection -> [1, 3].
                for (PushNode nodeChild : childList) {
                    ArrayList<Integer> indexArray = new ArrayList<Integer>();
                    for (int i = 0; i < nodeChild.getPushItems().size(); i++) {
                        PushNode item = nodeChild.getPushItems().get(i);
                        if (item.isChecked()) {
                            indexArray.add(item.getNum());
                        }
                    }

                    if (indexArray.size() > 0) {
                        String type = nodeChild.getType();
                        // Scene change is sent under a compound key that joins
                        // "VideoAbnormalDetection" and "SceneChange" with "&".
                        if (type.equals("SceneChange")) {
                            pushMap.put("VideoAbnormalDetection" + "&" + "SceneChange", indexArray);
                        } else {
                            pushMap.put(type, indexArray);
                        }
                    }
                }
            } else {
                // Flat groups such as VideoMotion or AlarmLocal build one list per parent, keyed
                // by the parent's type, e.g. VideoMotion with channels 2 and 5 checked gives
                // VideoMotion -> [2, 5]. Putting the same key with the same list on each pass
                // still leaves one entry.
                ArrayList<Integer> indexArray = new ArrayList<Integer>();
                for (PushNode node : childList) {
                    if (node.isChecked()) {
                        indexArray.add(node.getNum());
                    }

                    if (indexArray.size() > 0) {
                        pushMap.put(nodeParent.getType(), indexArray);
                    }
                }
            }
        }
        return pushMap;
    }

    /**
     * Opens the two-level selection screen for a grouped row; its result comes back to
     * handleMessege as replacement nodes under "data".
     */
    private void gotoPushSelectFragment(ArrayList<PushNode> node, String title, int eventId) {
        CommonPushSelectFragment fragment = new CommonPushSelectFragment();
        Bundle bundle = getBundleByParams(node, title, eventId);
        fragment.setArguments(bundle);
        switchContent(fragment);
    }

    /**
     * Opens a spinner over data in single- or multi-select mode; the chosen position or indices
     * come back to handleMessege.
     */
    private void gotoSpinnerFragment(ArrayList<SpinnerItem> data, boolean isMultSelect, String title, int eventId) {
        SpinnerAdapter adapter = new SpinnerAdapter(data, isMultSelect, mActivity);
        CommonSpinnerFragment fragment = CommonSpinnerFragment.createInstance(adapter);
        Bundle bundle = getBundleByParams(title, isMultSelect, eventId);
        fragment.setArguments(bundle);
        switchContent(fragment);
    }

    /**
     * Applies a multi-select result to a flat group. All children are unchecked first so that
     * deselected ones clear, then each returned index is checked. Indices are positions in
     * childList and must be below its size, e.g. [0, 2] checks the first and third child.
     */
    private void handleSpinnerResult(ArrayList<PushNode> childList, ArrayList<Integer> indexList) {
        for (PushNode node : childList) {
            node.setChecked(false);
        }

        for (Integer index : indexList) {
            PushNode turnRecNode = childList.get(index);
            turnRecNode.setChecked(true);
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Creates one node per alarm input, using the zero-based input index as both id and number,
     * with a two-digit one-based label, e.g. input 0 gets the mTypeArray[3] title followed by "
     * 01". With mAlarmInCount of 0 the list stays empty.
     */
    private void initAlarmLocalItem() {
        PushNode tempNode;
        String title;
        mAlarmLocalList = new ArrayList<PushNode>();
        for (int i = 0; i < mAlarmInCount; i++) {
            // Locale.US keeps the two digits ASCII whatever the device locale.
            title = mTypeArray[3] + " " + String.format(Locale.US, "%02d", (i + 1));
            tempNode = new PushNode(i, title, "AlarmLocal", i);
            mAlarmLocalList.add(tempNode);
        }
    }

    /**
     * Reads the fragment arguments and the stored registration data, then prepares the push-type
     * spinner items. It runs from onCreate, before any view exists; a missing deviceId leaves
     * mDevice unset.
     */
    private void initDate() {
        mActivity = this.getActivity();
        mDeviceId = getArguments().getInt("deviceId", -1);
        mAlarmInCount = getArguments().getInt("alarmInCount", 0);

        if (mDeviceId != -1) {
            mDevice = DeviceManager.instance().getDeviceByID(mDeviceId);
        }

        mIndexRecorder = new IndexRecorder(0, 0);
        mTypeArray = getResources().getStringArray(R.array.push_type);

        SharedPreferences registeredPre = mActivity.getSharedPreferences(PREFERENCE, 0);
        REGISITERID = registeredPre.getString(PREKEY, null);

        mHasPushUpdate = registeredPre.getBoolean(PUSHUPDATE, false);

        // A missing save time defaults to now, so the age test below fails and any stored id is
        // kept. The 1000L literal makes the product long, since 30 days is 2,592,000,000 ms, more
        // than Integer.MAX_VALUE.
        long registerTime = registeredPre.getLong(PRETIME, System.currentTimeMillis());

        // the stored registration id is discarded after 30 days
        if ((System.currentTimeMillis() - registerTime - 30 * 24 * 60 * 60 * 1000L) > 0) {
            REGISITERID = null;
        }

        initPushTypeItem();
    }

    /**
     * Checks every child of node that matches a stored PushItem by channel id and event type.
     * Grouped parents are matched per child type node, AlarmLocal children by alarm-input index,
     * and other flat groups by channel id. mChannels and mPushList must already be loaded.
     */
    private void initHasPushedItems(PushNode node) {
        PushNode nodeChild;
        Channel channel;
        String nodeItemType = node.getType();

        if (node.hasGrandson()) {
            for (PushNode nodeParent : node.getPushItems()) {
                for (int j = 0; j < mChannels.size(); j++) {
                    channel = mChannels.get(j);

                    for (PushItem item : mPushList) {
                        if (channel.getId() == item.getChannelId() && item.getType().equals(nodeParent.getType())) {
                            // The grandchild is looked up by channel id, the id fillPushChannels
                            // gave it.
                            nodeChild = nodeParent.getPushChildByChildId(channel.getId());
                            nodeChild.setChecked(true);
                        }
                    }
                }
            }
        } else if ("AlarmLocal".equals(nodeItemType)) {
            int num;

            // Alarm-input rows keep the input index in their channel id field, matching the ids
            // initAlarmLocalItem assigns.
            for (int i = 0; i < mAlarmInCount; i++) {
                for (PushItem item : mPushList) {
                    num = i;
                    if (num == item.getChannelId() && item.getType().equals(nodeItemType)) {
                        nodeChild = node.getPushChildByChildId(num);
                        nodeChild.setChecked(true);
                    }
                }
            }
        } else {
            for (int i = 0; i < mChannels.size(); i++) {
                channel = mChannels.get(i);

                for (PushItem item : mPushList) {
                    if (channel.getId() == item.getChannelId() && item.getType().equals(nodeItemType)) {
                        nodeChild = node.getPushChildByChildId(channel.getId());
                        nodeChild.setChecked(true);
                    }
                }
            }
        }
    }

    /**
     * Builds the five intelligent-analysis type nodes, each with one child per channel, into
     * mIntellientList, which initPushParent attaches under the intelligent group. These type
     * strings are the keys getPushMap sends and that stored PushItem rows carry.
     */
    private void initIngtelligent() {
        mIntellientList = new ArrayList<PushNode>();
        ArrayList<String> typeList = new ArrayList<String>();
        ArrayList<String> titleList = new ArrayList<String>();

        typeList.add("CrossLineDetection");
        titleList.add(getString(R.string.push_type_crossLine_detection));

        typeList.add("CrossRegionDetection");
        titleList.add(getString(R.string.push_type_crossregion_detection));

        typeList.add("LeftDetection");
        titleList.add(getString(R.string.push_type_left_detection));

        typeList.add("TakenAwayDetection");
        titleList.add(getString(R.string.push_type_takenaway_detection));

        typeList.add("SceneChange");
        titleList.add(getString(R.string.push_type_scenechange));
        fillPushChannels(mIntellientList, titleList, typeList);
    }

    /**
     * Loads this device's stored PushItem rows, checks the matching nodes, then sets
     * mPushTypeIndex from the first row's push type. Storage nodes are matched by type string
     * alone, at that type's index in STORAGEPUSHTYPE. With no rows the index falls back to 0, the
     * preview entry.
     */
    private void initPushList() {
        mPushList = new ArrayList<PushItem>();
        mPushList = (ArrayList<PushItem>) PushManager.instance().getPushItemsByDid(mDeviceId);
        for (int i = 0; i < mPushParents.size(); i++) {
            PushNode node = mPushParents.get(i);

            int nodeId = node.getId();
            switch (nodeId) {
            case STORAGE_ID:
                for (PushItem pushItem : mPushList) {
                    for (int j = 0; j < STORAGEPUSHTYPE.length; j++) {
                        if (pushItem.getType().equals(STORAGEPUSHTYPE[j])) {
                            mStorageList.get(j).setChecked(true);
                        }
                    }
                }
                break;
            default:
                initHasPushedItems(node);
                break;
            }
        }

        if (mPushList.size() == 0) {
            mPushTypeIndex = 0;
        } else {
            // Rows written by the title button's thread all share one push type, so the first row
            // is read for the spinner.
            mPushTypeIndex = swichPositionByPushType(mPushList.get(0).getPushType());
        }
    }

    /**
     * Assembles mPushParents in display order. It needs mIntellientList, mAlarmLocalList and
     * mStorageList already built and mTypeArray loaded, and attaches those lists themselves, so
     * check changes made on them later show up in the tree.
     */
    private void initPushParent() {
        PushNode parentNode;
        mPushParents = new ArrayList<PushNode>();

        // The intelligent group gets no type or id; its children are the type nodes, each holding
        // channel children.
        parentNode = new PushNode();
        parentNode.setTitle(getResources().getString(R.string.push_type_intelligent));
        parentNode.setPushItems(mIntellientList);
        mPushParents.add(parentNode);

        ArrayList<String> typeList = new ArrayList<String>();
        ArrayList<String> titleList = new ArrayList<String>();

        typeList.add("VideoMotion");
        titleList.add(mTypeArray[0]);

        typeList.add("VideoBlind");
        titleList.add(mTypeArray[1]);

        typeList.add("VideoUnFocus");
        titleList.add(getString(R.string.push_type_unfocus_detection));

        typeList.add("FaceDetection");
        titleList.add(mTypeArray[2]);

        typeList.add("AudioAnomaly");
        titleList.add(getString(R.string.push_type_audio_detection));

        // Passing mPushParents makes these five type nodes top-level rows with channel children,
        // unlike the intelligent types, which sit one level lower.
        fillPushChannels(mPushParents, titleList, typeList);
        // The alarm-input group is added only when the device reports inputs.
        if (mAlarmInCount > 0) {
            parentNode = new PushNode();
            parentNode.setTitle(mTypeArray[3]);
            parentNode.setType("AlarmLocal");
            parentNode.setId(ALARM_LOCAL__ID);
            parentNode.setPushItems(mAlarmLocalList);
            mPushParents.add(parentNode);
        }

        parentNode = new PushNode();
        parentNode.setTitle(getResources().getString(R.string.push_type_disk_alarm));
        parentNode.setType("HDD Alarm");
        parentNode.setId(STORAGE_ID);
        parentNode.setPushItems(mStorageList);
        mPushParents.add(parentNode);
    }

    /**
     * Builds the push-type labels with the preview string prepended, so position 0 is preview and
     * positions 1 and up follow R.array.push_display_type. Each SpinnerItem gets id position + 1.
     */
    private void initPushTypeItem() {
        String[] typeArray = getResources().getStringArray(R.array.push_display_type);
        mPushTypeArray = new String[typeArray.length + 1];
        mPushTypeList = new ArrayList<SpinnerItem>();

        mPushTypeArray[0] = getString(R.string.fun_preview);
        for (int i = 0; i < typeArray.length; i++) {
            mPushTypeArray[i + 1] = typeArray[i];
        }

        SpinnerItem item;
        for (int i = 0; i < mPushTypeArray.length; i++) {
            item = new SpinnerItem(mPushTypeArray[i], i + 1);
            mPushTypeList.add(item);
        }

    }

    /**
     * One node per storage title, typed by STORAGEPUSHTYPE at the same index, so the title array
     * may hold at most three entries. Every storage node takes the first channel's id, so
     * mChannels must not be empty.
     */
    private void initStorageList() {
        mStorageList = new ArrayList<PushNode>();
        String[] titleArray = getResources().getStringArray(R.array.push_storage_type);
        for (int i = 0; i < titleArray.length; i++) {
            PushNode node = new PushNode(mChannels.get(0).getId(), titleArray[i], STORAGEPUSHTYPE[i]);
            mStorageList.add(node);
        }
    }

    /**
     * Sets up the title bar: the left button goes back and the right button subscribes. The right
     * button stays invisible until loginDevcieAndGetPushData has filled the tree and shows it.
     */
    private void initTitle(View view) {
        mTitleLayout = (CommonTitle) view.findViewById(R.id.title_layout);
        mTitleLayout.setTheme(0);

        mTitleLayout.setLeftVisibility(View.VISIBLE);
        mTitleLayout.setLeftListener(new TitleClickListener() {

            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });

        mTitleLayout.setRightVisibility(View.INVISIBLE);
        mTitleLayout.setRightListener(new TitleClickListener() {

            @Override
            public void onClick(View v) {
                // Ignores a second tap that comes right after the first, so one press does not
                // start two threads.
                if (UIUtility.isFastDoubleClick()) {
                    return;
                }
                // The map is built on the UI thread before the worker starts, so the thread sends
                // the selection as it stood when the button was pressed.
                final HashMap<String, ArrayList<Integer>> pushItemMap = getPushMap();
                if (pushItemMap.size() == 0) {
                    showToast(R.string.push_no_data);
                    return;
                }

                showProgressDialog(getString(R.string.common_msg_wait), false);
                mStartPushThread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // Requests a fresh registration id until the push-update flag has been
                        // stored once.
                        boolean ischange = false;
                        if (!mHasPushUpdate) {
                            ischange = true;
                        }
                        REGISITERID = PushHelper.instance().getRegisterID(mActivity, ischange);

                        if (REGISITERID == null) {
                            showToast(R.string.push_subscribe_failed);
                            hindProgressDialog();
                            return;
                        } else {
                            Log.d("C2DM", REGISITERID);

                            // Registration worked, so the flag is stored and later subscriptions
                            // pass false to getRegisterID.
                            SharedPreferences.Editor registeredPreferences = mActivity.getSharedPreferences(PREFERENCE, 0)
                                    .edit();
                            registeredPreferences.putBoolean(PUSHUPDATE, true);
                            registeredPreferences.commit();
                            // Login happens on this worker thread; a failed login has already
                            // queued its error toast through logDevice.
                            LoginHandle loginHandle = logDevice();
                            if (loginHandle.handle == 0) {
                                hindProgressDialog();
                                return;
                            }

                            // Sends the selection to the device under the new registration id; the
                            // same constant is added to the current time for each stored row
                            // below.
                            if (PushHelper.instance().startPushAlarm(loginHandle.handle, REGISITERID, 500654080L, pushItemMap,
                                    mDevice.getUid(), mDevice.getDeviceName())) {
                                ArrayList<Integer> deviceIdItemList = new ArrayList<Integer>();
                                deviceIdItemList.add(mDeviceId);
                                PushHelper.instance().updateRePushDeviceID(mActivity, deviceIdItemList);

                                long start = 0L;
                                // Stored rows are replaced, not merged: every row of the device is
                                // deleted, then one row is inserted per checked leaf. A child with
                                // its own children contributes its checked children; any other
                                // child contributes itself when checked, which covers flat
                                // channels, alarm inputs and storage types.
                                PushManager.instance().delPushByDeviceId(mDeviceId);
                                for (PushNode nodeParent : mPushParents) {
                                    for (PushNode node : nodeParent.getPushItems()) {
                                        if (node.hasChildren()) {
                                            for (PushNode nodeTemp : node.getPushItems()) {
                                                if (!nodeTemp.isChecked()) {
                                                    continue;
                                                }
                                                start = System.currentTimeMillis();
                                                PushItem item = new PushItem(nodeTemp.getId(), mDeviceId, mDevice.getUid(),
                                                        nodeTemp.getType(), swichPushTypeByPosition(mPushTypeIndex),
                                                        start + 500654080L);
                                                PushManager.instance().insertPushItem(item);
                                            }
                                        } else {
                                            if (!node.isChecked()) {
                                                continue;
                                            }
                                            start = System.currentTimeMillis();
                                            PushItem item = new PushItem(node.getId(), mDeviceId, mDevice.getUid(), node
                                                    .getType(), swichPushTypeByPosition(mPushTypeIndex), start + 500654080L);
                                            PushManager.instance().insertPushItem(item);
                                        }
                                    }
                                }

                                // After onDestroyView nothing more is shown. If the fragment is
                                // resumed it closes itself and sends the activity code 41 with the
                                // device id; otherwise onStart does this later.
                                if (!mIsDestroy) {
                                    showToast(R.string.push_push_success);
                                    if (PushConfigFragment.this.isResumed()) {
                                        getFragmentManager().popBackStack();
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("deviceId", mDeviceId);
                                        sendToActivity(41, bundle, R.id.main_fragment);
                                        mIsInBackground = false;
                                    } else {
                                        mIsInBackground = true;
                                    }
                                }
                            } else {
                                if (!mIsDestroy) {
                                    showToast(R.string.push_push_failed);
                                }
                            }

                            // The login taken for this request is released whether startPushAlarm
                            // succeeded or not.
                            LoginManager.instance().release(String.valueOf(mDeviceId));
                            hindProgressDialog();
                        }
                    }
                });
                mStartPushThread.start();
            }
        });

        mTitleLayout.setRightExVisibility(View.INVISIBLE);

        // mDevice must be set here, so the fragment needs a valid deviceId argument.
        mTitleLayout.setTitleText(mDevice.getDeviceName());
    }

    /**
     * Wires the title, device name, push-type row and list. If the device already has a
     * subscription, the tree is loaded at once; otherwise it loads when the switch is turned on.
     */
    private void initViewElement(View view) {

        initTitle(view);

        mSwitchOpenView = view.findViewById(R.id.switch_open_layout);

        mDevcieNameText = (TextView) view.findViewById(R.id.push_config_device_name);
        mDevcieNameText.setText(mDevice.getDeviceName());

        if (PushManager.instance().isDeviceSubscribed(mDeviceId)) {
            loginDevcieAndGetPushData();
        }

        mPushTypeLayout = view.findViewById(R.id.push_config_pushtype_layout);
        mPushTypeText = (TextView) view.findViewById(R.id.push_config_pushtype_text);
        mPushTypeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Section 0 tells handleMessege that the result is a push-type position; event id
                // 9 tags the spinner.
                mIndexRecorder.setSectionAndIndex(0, 0);
                gotoSpinnerFragment(mPushTypeList, false, getResources().getString(R.string.push_type), 9);

            }
        });

        mListView = (ListView) view.findViewById(R.id.common_list);
        mAdapter = new TreeViewAdapter(mActivity);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Section 1 with the row position routes the result to that parent in
                // handleMessege. Grouped rows open the two-level selector; flat rows open a
                // multi-select spinner built from copies of their children.
                mIndexRecorder.setSectionAndIndex(1, position);
                if (mPushParents.get(position).hasGrandson()) {
                    gotoPushSelectFragment(mPushParents.get(position).getPushItems(), mPushParents.get(position).getTitle(),
                            0);
                } else {
                    gotoSpinnerFragment(transferSpinnerItems(mPushParents.get(position).getPushItems()), true, mPushParents
                            .get(position).getTitle(), 10);
                }

            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });

    }

    /**
     * Gets a login handle for mDevice; a handle of 0 means failure, and its error text is posted
     * through runOnUiThread because the callers run on worker threads. The caller releases the
     * login through LoginManager with the device id string when done.
     */
    private LoginHandle logDevice() {
        final LoginHandle handle = LoginModule.instance().getLoginHandle(mDevice);
        if (handle.handle == 0) {
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    String tip = ErrorHelper.getError(handle.errorCode, mActivity);
                    showToast(tip);
                }
            });
        }

        return handle;
    }

    /**
     * Loads everything the configuration screen needs on a worker thread: login, the normal
     * channels, then the alarm-input, storage and intelligent lists, the parent tree and the
     * checked state, in that order because each step uses the ones before it. The views are then
     * updated on the UI thread, where the switch is selected, the options and the right button
     * appear, and the login is released.
     */
    private void loginDevcieAndGetPushData() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                LoginHandle handle = logDevice();
                if (handle.handle == 0) {
                    hindProgressDialog();
                    return;
                }

                mChannels = ChannelManager.instance().getNormalChannelsByDid(mDeviceId);
                initAlarmLocalItem();
                initStorageList();
                initIngtelligent();
                initPushParent();
                initPushList();

                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // mPushTypeIndex was set by initPushList, so the spinner row shows the
                        // stored push type.
                        mPushTypeText.setText(mPushTypeArray[mPushTypeIndex]);
                        mPushTypeList.get(mPushTypeIndex).isChecked = true;
                        mSwitchBtn.setSelected(true);
                        mSwitchOpenView.setVisibility(View.VISIBLE);
                        mTitleLayout.setRightVisibility(View.VISIBLE);
                        mAdapter.notifyDataSetChanged();
                        LoginManager.instance().release(String.valueOf(mDeviceId));
                        hindProgressDialog();
                    }

                });

            }
        }).start();
    }

    /**
     * When the switch is on and the device is subscribed, it asks for confirmation, then stops
     * pushing on the device in a worker thread; on success it clears the tree and the stored rows,
     * closes the fragment and sends the activity code 42. When it is on but not subscribed, only
     * the local selection is cleared and the options hidden. When it is off, it shows a wait
     * dialog and loads the push data.
     */
    @InjectClickListener(R.id.push_config_enable_img)
    private void onSwitchClick(View view) {
        if (mSwitchBtn.isSelected()) {
            if (PushManager.instance().isDeviceSubscribed(mDeviceId)) {
                showConfirmAndCancelDialog(getActivity(), R.string.push_delete_push, new MyAlertDialog.OnClickListener() {

                    @Override
                    public void onClick(MyAlertDialog dialog, int witch) {
                        showProgressDialog(getString(R.string.common_msg_connecting), false);
                        new Thread() {
                            @Override
                            public void run() {
                                LoginHandle loginHandle = logDevice();
                                if (loginHandle.handle == 0) {
                                    hindProgressDialog();
                                    return;
                                }

                                final boolean bStop = PushHelper.instance().stopPushAlarm(loginHandle.handle, REGISITERID);
                                mActivity.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        // If the fragment is no longer visible, only the dialog is
                                        // dismissed; the stop result is not applied to the views
                                        // or the stored rows.
                                        if (!isVisible()) {
                                            hindProgressDialog();
                                            return;
                                        }

                                        if (bStop) {
                                            ArrayList<Integer> deviceIdItemList = new ArrayList<Integer>();
                                            deviceIdItemList.add(mDeviceId);
                                            PushHelper.instance().updateRePushDeviceID(mActivity, deviceIdItemList);
                                            clearPusheditems();
                                            PushManager.instance().delPushByDeviceId(mDeviceId);
                                            mSwitchBtn.setSelected(false);
                                            mSwitchOpenView.setVisibility(View.GONE);
                                            mTitleLayout.setRightVisibility(View.INVISIBLE);
                                            mAdapter.notifyDataSetChanged();
                                            showToast(R.string.push_cancel_push);
                                            getFragmentManager().popBackStack();
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("deviceId", mDeviceId);
                                            sendToActivity(42, bundle, R.id.main_fragment);
                                        } else {
                                            showToast(R.string.push_cancel_push_failed);
                                        }

                                        LoginManager.instance().release(String.valueOf(mDeviceId));
                                        hindProgressDialog();
                                    }
                                });

                            }

                        }.start();
                    }
                });
            } else {
                clearPusheditems();
                mSwitchBtn.setSelected(false);
                mSwitchOpenView.setVisibility(View.GONE);
                mTitleLayout.setRightVisibility(View.INVISIBLE);
                mAdapter.notifyDataSetChanged();
            }
        } else {
            showProgressDialog(getString(R.string.common_msg_wait), false);
            loginDevcieAndGetPushData();
        }
    }

    /**
     * Maps a stored push type to a spinner position: 0 -> 1, 1 -> 2, and anything else -> 0, the
     * preview entry.
     */
    private int swichPositionByPushType(int pushType) {
        int position = 0;
        switch (pushType) {
        case 0:
            position = 1;
            break;
        case 1:
            position = 2;
            break;
        default:
            break;
        }

        return position;
    }

    /**
     * Inverse of swichPositionByPushType: position 0 -> 2, 2 -> 1, and any other position, such as
     * 1, -> 0. A round trip keeps the value, e.g. stored type 1 opens at position 2, which is
     * saved again as 1.
     */
    private int swichPushTypeByPosition(int position) {
        int pushType = 0;

        switch (position) {
        case 0:
            pushType = 2;
            break;
        case 2:
            pushType = 1;
            break;
        default:
            break;
        }

        return pushType;
    }

    /**
     * Shows a child screen over this one in the right container. The fragment there is hidden, not
     * replaced, and the change goes on the back stack so back reveals it again;
     * commitAllowingStateLoss lets the commit run even after state has been saved.
     */
    private void switchContent(Fragment fragment) {
        FragmentTransaction trans = getFragmentManager().beginTransaction();

        trans.hide(getFragmentManager().findFragmentById(R.id.right_fragment));

        trans.add(R.id.right_fragment, fragment);
        trans.addToBackStack(null);
        trans.commitAllowingStateLoss();
    }

    /**
     * Copies flat children into SpinnerItems with the same title, id and checked state, so the
     * spinner opens on the current selection; the nodes change only when the result comes back.
     */
    private ArrayList<SpinnerItem> transferSpinnerItems(ArrayList<PushNode> childList) {
        ArrayList<SpinnerItem> itemList = new ArrayList<SpinnerItem>();
        for (PushNode node : childList) {
            SpinnerItem newItem = new SpinnerItem(node.getTitle(), node.getId());
            newItem.isChecked = node.isChecked();
            itemList.add(newItem);
        }
        return itemList;
    }

    @Override
    public void handleMessege(Message message) {
        Bundle bundle = message.getData();
        if (bundle == null) {
            return;
        }

        ArrayList<Integer> indexList;
        ArrayList<PushNode> data;
        int position;
        switch (mIndexRecorder.getSection()) {
        case 0:
            position = bundle.getInt("position");

            for (final SpinnerItem pushTypeItem : mPushTypeList) {
                pushTypeItem.isChecked = false;
            }
            mPushTypeList.get(position).isChecked = true;
            mPushTypeText.setText(mPushTypeArray[position]);
            mPushTypeIndex = position;
            break;
        case 1:
            indexList = bundle.getIntegerArrayList("indexList");
            data = (ArrayList<PushNode>) bundle.getSerializable("data");

            PushNode node = mPushParents.get(mIndexRecorder.getIndex());

            if (node.hasGrandson()) {
                // The selection screen returns whole nodes, so its list becomes the parent's
                // children.
                node.setPushItems(data);
            } else {
                handleSpinnerResult(mPushParents.get(mIndexRecorder.getIndex()).getPushItems(), indexList);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onBackPressed() {
        // Pops the back stack itself and returns true so the key counts as handled.
        getFragmentManager().popBackStack();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here so that mDevice is ready before onCreateView uses it.
        initDate();
    }

    @Override
    public View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the caller adds the returned view to the container.
        View view = inflater.inflate(R.layout.push_config_layout, container, false);
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up in the view the base class returns, and back-key handling is
        // registered after that.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViewElement(view);

        setOnBackKeyLister(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Set before waiting so the push thread skips its toasts; the join lets a running push
        // thread finish before the view is torn down.
        mIsDestroy = true;
        if (mStartPushThread != null && mStartPushThread.isAlive()) {
            try {
                mStartPushThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        hindProgressDialog();

        setOnBackKeyLister(null);
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Back-key handling is registered only while this fragment is shown; switchContent hides
        // it when a child screen opens.
        if (!hidden) {
            setOnBackKeyLister(this);
        } else {
            setOnBackKeyLister(null);
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Finishes navigation deferred by a subscription that succeeded while the fragment was not
        // resumed: it closes and sends the activity code 41.
        if (mIsInBackground) {
            getFragmentManager().popBackStack();
            Bundle bundle = new Bundle();
            bundle.putInt("deviceId", mDeviceId);
            sendToActivity(41, bundle, R.id.main_fragment);
            mIsInBackground = false;
        }
    }

    /**
     * Lists mPushParents, one row per parent showing its title and, as state text, the titles of
     * its checked direct children. It reads the fragment's fields directly, so
     * notifyDataSetChanged is called after each change to the tree.
     */
    private class TreeViewAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public TreeViewAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        public int getCount() {

            // Until the tree is loaded mPushParents is null and the list shows no rows.
            return mPushParents == null ? 0 : mPushParents.size();
        }

        public PushNode getItem(int position) {

            return mPushParents.get(position);
        }

        public long getItemId(int position) {

            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new row keeps its views in a ViewHolder tag, and a reused row
            // reads it back.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.device_item, null);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.device_icon);
                holder.name = (TextView) convertView.findViewById(R.id.device_item_desc);
                holder.state = (TextView) convertView.findViewById(R.id.device_state);
                holder.arrowIcon = (ImageView) convertView.findViewById(R.id.device_arrow);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            PushNode node = mPushParents.get(position);

            holder.icon.setVisibility(View.GONE);
            holder.state.setVisibility(View.VISIBLE);
            // The state is cleared first because a recycled row may still show another parent's
            // text.
            holder.state.setText("");
            holder.arrowIcon.setVisibility(View.VISIBLE);
            holder.arrowIcon.setImageResource(R.drawable.common_body_next);
            holder.name.setText(node.getTitle());

            ArrayList<String> stateArray = new ArrayList<String>();
            ArrayList<PushNode> nodeArray = node.getPushItems();
            for (PushNode nodeItem : nodeArray) {
                if (nodeItem.isChecked()) {
                    stateArray.add(nodeItem.getTitle());
                }
            }

            // Checked titles are joined by two spaces with no trailing separator, e.g. "Channel 1
            // Channel 3".
            if (stateArray.size() > 0) {
                StringBuffer buffer = new StringBuffer();

                for (int i = 0; i < stateArray.size(); i++) {
                    buffer.append(stateArray.get(i));
                    if (i == stateArray.size() - 1) {
                        break;
                    }
                    buffer.append("  ");
                }
                holder.state.setText(buffer.toString());
            }
            return convertView;
        }

        class ViewHolder {

            ImageView icon;
            TextView name;
            TextView state;
            ImageView arrowIcon;
        }
    }
}
