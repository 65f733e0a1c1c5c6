/*
 * Shows one device's alarm outputs as a list of on/off switches and sends state changes to the
 * device. initDate must run before the views are built: it reads the device and channels from the
 * arguments, mirrors them into an ALARM_CONTROL array and picks the theme that chooses between the
 * list and an empty view. A switch tap toggles the matching array entry and sends the whole array
 * through AlarmOutModule; the reply reaches onControlListener, where refresh stores the states
 * through AlarmChannelManager and reloads the channel list. A long press outside the dialog theme
 * opens DialogActivity for that channel.
 */
package com.mm.android.direct.gdmsspad.alarmOut;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.NetSDK.ALARM_CONTROL;
import com.mm.android.direct.gdmsspad.DialogActivity;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.utility.UIUtility;
import com.mm.android.direct.gdmsspad.widget.emptyLayout.CommonEmptyLayout;
import com.mm.buss.alarmout.AlarmOutModule;
import com.mm.buss.alarmout.IOControlTask;
import com.mm.common.baseClass.BaseFragment;
import com.mm.controller.title.CommonTitle;
import com.mm.controller.title.TitleClickListener;
import com.mm.db.AlarmChannel;
import com.mm.db.AlarmChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import java.util.ArrayList;
import java.util.List;

public class AlarmOutFragment extends BaseFragment implements View.OnClickListener, IOControlTask.IOControlListener,AdapterView.OnItemLongClickListener {

    /**
     * Theme values come from the "titleTheme" argument; THEME_DIALOG hides the title and makes the
     * list a transparent popup, and THEME_NORMAL_NULL is forced by initDate when there are no
     * channels, selecting the empty view.
     */
    public static final int THEME_NORMAL = 1;

    public static final int THEME_DIALOG = 2;

    public static final int THEME_NORMAL_NULL = 3;

    private ListView mListView;

    private Device mLoginDevice;

    private CommonTitle mTitle;

    private MyAdapter mAdapter;

    /**
     * Starts as an empty list so the adapter shows no rows when initDate finds no device; replaced
     * by the argument list and later by the list reloaded in refresh.
     */
    private List<AlarmChannel> mAlarmItems = new ArrayList<AlarmChannel>();

    /**
     * Kept index-aligned with mAlarmItems: entry i carries the number and state of channel i, and
     * it is the array that a switch tap edits and sends.
     */
    private ALARM_CONTROL[] mAlarmControls;

    private int mTheme;

    private void initAlarmList(View parentView) {
        mListView = (ListView) parentView.findViewById(R.id.common_list);
        // An empty header view lets the header divider draw above the first row; it also shifts
        // list positions by one, which onItemLongClick undoes.
        View view = new View(getActivity());
        mListView.addHeaderView(view);
        mListView.setHeaderDividersEnabled(true);
        mAdapter = new MyAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemLongClickListener(this);
        mAdapter.notifyDataSetInvalidated();
    }

    private void initDate() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without a bundle, mTheme stays 0 and none of the theme branches match, so the list
            // is built with the title as initTitle leaves it.
            mTheme = bundle.getInt("titleTheme", THEME_NORMAL);
            int deviceId = bundle.getInt("deviceId", -1);
            mLoginDevice = DeviceManager.instance().getDeviceByID(deviceId);

            if (mLoginDevice != null) {

                mAlarmItems = (List<AlarmChannel>) bundle.getSerializable("alarmChannels");
                // A null or empty channel list switches to the empty-view theme; in that case
                // mAlarmControls stays null.
                if (mAlarmItems != null && !(mAlarmItems.size() == 0)) {

                    mAlarmControls = new ALARM_CONTROL[mAlarmItems.size()];

                    for (int i = 0; i < mAlarmItems.size(); i++) {
                        ALARM_CONTROL alarm_control = new ALARM_CONTROL();
                        // Channel number and state are narrowed to short to fit ALARM_CONTROL.
                        alarm_control.index = (short) mAlarmItems.get(i).getNum();
                        alarm_control.state = (short) mAlarmItems.get(i).getState();
                        mAlarmControls[i] = alarm_control;
                    }
                } else {
                    mTheme = THEME_NORMAL_NULL;
                }
            }

        }

    }

    private void initEmptyView(View parentView) {
        mListView = (ListView) parentView.findViewById(R.id.common_list);
        CommonEmptyLayout mEmptyLayout = (CommonEmptyLayout) parentView.findViewById(R.id.empty_layout);
        mListView.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.VISIBLE);
    }

    private void initTitle(View parentView) {
        mTitle = (CommonTitle) parentView.findViewById(R.id.common_title);
        mTitle.setLeftVisibility(View.VISIBLE);
        mTitle.setLeftIcon(R.drawable.common_title_back);
        mTitle.setLeftListener(new TitleClickListener() {
            @Override
            public void onClick(View view) {
                AlarmOutFragment.this.getFragmentManager().popBackStack();
                AlarmOutFragment.this.getFragmentManager().beginTransaction().remove(AlarmOutFragment.this);
            }
        });
        mTitle.setRightVisibility(View.INVISIBLE);
        mTitle.setTitleText(getString(R.string.dev_fun_alarmout));
    }

    private void initViewElement(View parentView) {
        initTitle(parentView);
        // The theme must be set by initDate first: it decides whether the list or the empty layout
        // is created, and the dialog branch below needs mListView from initAlarmList.
        if(mTheme == THEME_NORMAL_NULL){
            initEmptyView(parentView);
        }else{
            initAlarmList(parentView);
        }

        if (mTheme == THEME_DIALOG) {
            mTitle.setVisibility(View.GONE);
            mListView.setBackgroundResource(R.drawable.common_body_pop_bg);
            mListView.setHeaderDividersEnabled(false);
            ((View)mListView.getParent()).setBackgroundColor(this.getResources().getColor(R.color.transparent));
        }else if(mTheme == THEME_NORMAL_NULL){
            mTitle.setTheme(THEME_NORMAL);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        mAlarmControls = null;
        if (mAlarmItems != null) {
            mAlarmItems.clear();
        }
        mAlarmItems = null;
        super.onDestroy();
    }

    @Override
    public void onControlListener(int type, ALARM_CONTROL[] ioControls) {
        // Replies that arrive after the fragment is detached or hidden are dropped, since refresh
        // uses getString and the adapter.
        if(getActivity() == null || !isVisible()){
            return;
        }
        // Only type 0 triggers a refresh; other types leave the list as it was.
        switch (type) {
        case 0:
            refresh(ioControls);
            break;

        default:
            break;
        }

    }

    private void refresh(ALARM_CONTROL[] ioControls) {

        List<AlarmChannel> alarmChannels = new ArrayList<AlarmChannel>();
        for (int i = 0; i < ioControls.length; i++) {
            AlarmChannel alarmChannel = new AlarmChannel();
            alarmChannel.setNum(ioControls[i].index);
            alarmChannel.setState(ioControls[i].state);
            alarmChannels.add(alarmChannel);
        }

        // Stores the states as channels of this device, passing the remote_alarm_out string as
        // well; the list is then reloaded from the manager rather than built from ioControls, so
        // names come from what the manager holds.
        AlarmChannelManager.instance().updateAlarmChannlsByDev(mLoginDevice.getId(), alarmChannels,getString(R.string.remote_alarm_out));

        mAlarmControls = ioControls;

        // mAlarmControls now points at the reply array, so the next tap edits the device's
        // reported states.
        mAlarmItems.clear();
        mAlarmItems = AlarmChannelManager.instance().getAlarmChannelsByDev(mLoginDevice.getId());
        mAdapter.notifyDataSetInvalidated();

    }

    /**
     * Returns no view; this fragment builds its layout in onCreateView instead.
     */
    @Override
    protected View onCreateChildView(LayoutInflater arg0, ViewGroup arg1, Bundle arg2) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.common_sectitle_list_layout, container, false);

        initDate();

        initViewElement(parentView);
        return parentView;
    }

    class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {

            return mAlarmItems == null ? 0 : mAlarmItems.size();
        }

        @Override
        public Object getItem(int arg0) {
            return mAlarmItems == null ? null : mAlarmItems.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder textViewHolder = null;
            if (convertView == null) {

                convertView = mInflater.inflate(R.layout.device_item, null);

                textViewHolder = new ViewHolder();

                textViewHolder.title = (TextView) convertView.findViewById(R.id.device_item_desc);
                textViewHolder.icon = (ImageView) convertView.findViewById(R.id.device_icon);
                textViewHolder.checkBox = (ImageView) convertView.findViewById(R.id.device_check);

                convertView.setTag(textViewHolder);
            } else {
                textViewHolder = (ViewHolder) convertView.getTag();
            }
            // Dialog theme rows get a transparent background and dark text to sit on the popup
            // background.
            if(mTheme == THEME_DIALOG){
                convertView.setBackgroundColor(AlarmOutFragment.this.getResources().getColor(R.color.transparent));
                textViewHolder.title.setTextColor(AlarmOutFragment.this.getResources().getColor(R.color.common_list_text18_black));
            }
            textViewHolder.icon.setVisibility(View.GONE);
            textViewHolder.checkBox.setVisibility(View.VISIBLE);
            // The check view is resized to a 52 by 28 dip switch, converted to pixels by
            // UIUtility.dip2px.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textViewHolder.checkBox.getLayoutParams();
            params.width = UIUtility.dip2px(AlarmOutFragment.this.getActivity(), 52);
            params.height = UIUtility.dip2px(AlarmOutFragment.this.getActivity(), 28);
            textViewHolder.checkBox.setImageResource(R.drawable.common_body_switch);

            textViewHolder.title.setText(mAlarmItems.get(position).getName());
            // State 1 shows the switch as on; any other value shows it as off.
            if (mAlarmItems.get(position).getState() == 1) {
                textViewHolder.checkBox.setSelected(true);
            }else {
                textViewHolder.checkBox.setSelected(false);
            }
            textViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // position here is the adapter position without the header offset, so it
                    // indexes mAlarmControls the same as mAlarmItems. States 0 and 1 swap and any
                    // other value is sent unchanged; the switch image only changes once the reply
                    // reaches refresh.
                    short currentState = mAlarmControls[position].state;

                    switch (currentState) {
                    case 0:
                        mAlarmControls[position].state = 1;
                        break;

                    case 1:
                        mAlarmControls[position].state = 0;
                        break;
                    default:
                        break;
                    }

                    AlarmOutModule.instance().ioControl(mLoginDevice, mAlarmControls, AlarmOutFragment.this);
                }

            });

            return convertView;
        }

        class ViewHolder {
            TextView title;

            ImageView icon;

            ImageView checkBox;
        }

    }

    /**
     * Message 14 rebuilds the list from the current mAlarmControls array, going through the same
     * storing and reloading as a device reply.
     */
    @Override
    public void handleMessege(Message currentMsg) {
        switch (currentMsg.what) {
        case 14:
            refresh(mAlarmControls);
            break;

        default:
            break;
        }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The list's header occupies position 0, so position - 1 is the channel index. The request
        // is started from the parent fragment with code 108, and false is returned in every case
        // so the long press is not marked as consumed.
        if(mTheme != THEME_DIALOG){
            AlarmChannel item = (AlarmChannel) mAdapter.getItem(position-1);
            Intent i = new Intent();
            i.putExtra("type", 5);
            i.putExtra("deviceId", mLoginDevice.getId());
            i.putExtra("channelId", item.getNum());
            i.putExtra("alarmoutName", item.getName());
            i.setClass(getActivity(), DialogActivity.class);
            this.getParentFragment().startActivityForResult(i, 108);
            return false;
        }
        return false;
    }
}
