package com.mm.android.direct.gdmsspad.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.PushTestService;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.c2dm.CCTVDataCenter;
import com.mm.android.direct.gdmsspad.config.OEMConfig;
import com.mm.android.direct.gdmsspad.utility.UIUtility;
import com.mm.buss.c2dm.C2DMReciveListenter;
import com.mm.common.baseClass.BaseFragment;
import com.mm.db.PushMessageManager;

public class PushFragment extends BaseFragment implements C2DMReciveListenter {
    private View mEventListBtn_l;
    private View mEventListBtn_p;
    private TextView mEventNumberTextView_l;
    private TextView mEventNumberTextView_p;
    private View mPushConfigBtn_l;
    private View mPushConfigBtn_p;

    private View diliver;
    private ImageView shadow;
    private View right_fragment;
    private View left_listview;

    private boolean mIsShowMessageList = false;

    private void clearHistoryBack() {
        int tmpCount = getChildFragmentManager().getBackStackEntryCount();
        for (int i = 0; i < tmpCount; i++) {
            getChildFragmentManager().popBackStack();
        }
    }

    private void initDate() {
        Bundle bundle = getArguments();

        if (bundle != null) {
            String pushMessage = bundle.getString("msg");
            mIsShowMessageList = bundle.getBoolean("isPushEvent", false);
            if (pushMessage != null) {
                try {
                    SharedPreferences sp = getActivity().getSharedPreferences("pushMessage", Context.MODE_PRIVATE);
                    String[] entry = pushMessage.split("::");
                    String index = entry[7];
                    pushMessage = pushMessage.substring(0, pushMessage.lastIndexOf("::")) + "::1";
                    SharedPreferences.Editor editor = sp.edit();
                    if (sp.getInt("first", -1) == -1) {
                        editor.putString(String.valueOf(0),
                                pushMessage);
                        editor.putInt("first", 0);
                        editor.putInt("last", 1);
                    } else {
                        if (sp.getString(index, null) == null) {
                            editor.putString(index,
                                    pushMessage);
                        } else {
                            editor.putString(index,
                                    pushMessage);
                        }
                    }

                    editor.commit();
                    String locationSdcard = entry[3];
                    if (locationSdcard.equals("StorageNotExist")
                            || locationSdcard.equals("StorageLowSpace")) {
                    } else if (locationSdcard.equals("StorageFailure")) {
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void initTitle() {
        View view = getActivity().findViewById(R.id.title_layout);
        ImageView button = (ImageView) view.findViewById(R.id.title_right);
        button.setVisibility(View.INVISIBLE);
        button = (ImageView) view.findViewById(R.id.title_right_ex);
        button.setVisibility(View.INVISIBLE);
        TextView title = (TextView) view.findViewById(R.id.title_center);
        title.setText(R.string.fun_alarm_manager);
    }

    private void initViewElement(View view) {
        initTitle();

        //push event list
        mEventListBtn_l = view.findViewById(R.id.infopush_enventlist_btn_l);
        TextView event_desc_l = (TextView) mEventListBtn_l.findViewById(R.id.device_item_desc);
        ImageView eventicon_l = (ImageView) mEventListBtn_l.findViewById(R.id.device_icon);
        mEventListBtn_l.findViewById(R.id.device_arrow).setVisibility(View.GONE);
        mEventNumberTextView_l = (TextView) mEventListBtn_l.findViewById(R.id.device_item_number);
        mEventNumberTextView_l.setVisibility(View.VISIBLE);

        mEventListBtn_p = view.findViewById(R.id.infopush_enventlist_btn_p);
        TextView event_desc_p = (TextView) mEventListBtn_p.findViewById(R.id.device_item_desc);
        ImageView eventicon_p = (ImageView) mEventListBtn_p.findViewById(R.id.device_icon);
        mEventListBtn_p.findViewById(R.id.device_arrow).setVisibility(View.GONE);
        mEventNumberTextView_p = (TextView) mEventListBtn_p.findViewById(R.id.device_item_number);
        mEventNumberTextView_p.setVisibility(View.VISIBLE);

        //push configure list
        mPushConfigBtn_l = view.findViewById(R.id.infopush_pushconfig_btn_l);
        TextView pushdesc_l = (TextView) mPushConfigBtn_l.findViewById(R.id.device_item_desc);
        ImageView pushicon_l = (ImageView) mPushConfigBtn_l.findViewById(R.id.device_icon);
        mPushConfigBtn_l.findViewById(R.id.device_arrow).setVisibility(View.GONE);

        mPushConfigBtn_p = view.findViewById(R.id.infopush_pushconfig_btn_p);
        TextView pushdesc_p = (TextView) mPushConfigBtn_p.findViewById(R.id.device_item_desc);
        ImageView pushicon_p = (ImageView) mPushConfigBtn_p.findViewById(R.id.device_icon);
        mPushConfigBtn_p.findViewById(R.id.device_arrow).setVisibility(View.GONE);

        diliver = view.findViewById(R.id.diliver);
        shadow = (ImageView) view.findViewById(R.id.shadow);
        right_fragment = view.findViewById(R.id.right_fragment_ly);
        left_listview = view.findViewById(R.id.left_list_ly_l);

        event_desc_l.setText(R.string.fun_event_list);
        event_desc_p.setText(R.string.fun_event_list);
        eventicon_l.setBackgroundResource(R.drawable.push_body_alarmmessage);
        eventicon_p.setBackgroundResource(R.drawable.push_body_alarmmessage);

        pushdesc_l.setText(R.string.fun_push_config);
        pushdesc_p.setText(R.string.fun_push_config);
        pushicon_l.setBackgroundResource(R.drawable.push_body_pushsetting);
        pushicon_p.setBackgroundResource(R.drawable.push_body_pushsetting);

        setMessagesTips();

        mEventListBtn_l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UIUtility.isFastDoubleClick(v.getId())) {
                    mPushConfigBtn_l.setSelected(false);
                    mPushConfigBtn_p.setSelected(false);
                    mEventListBtn_l.setSelected(true);
                    mEventListBtn_p.setSelected(true);
                    PushMessageFragment fragment = new PushMessageFragment();
                    switchContent(fragment);
                }
            }
        });

        mEventListBtn_p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UIUtility.isFastDoubleClick(v.getId())) {
                    mPushConfigBtn_l.setSelected(false);
                    mPushConfigBtn_p.setSelected(false);
                    mEventListBtn_l.setSelected(true);
                    mEventListBtn_p.setSelected(true);
                    PushMessageFragment fragment = new PushMessageFragment();
                    switchContent(fragment);
                }
            }
        });

        mPushConfigBtn_l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UIUtility.isFastDoubleClick(v.getId())) {
                    mEventListBtn_l.setSelected(false);
                    mEventListBtn_p.setSelected(false);
                    mPushConfigBtn_l.setSelected(true);
                    mPushConfigBtn_p.setSelected(true);
                    PushListFragment fragment = new PushListFragment();
                    switchContent(fragment);
                }
            }
        });

        mPushConfigBtn_p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UIUtility.isFastDoubleClick(v.getId())) {
                    mEventListBtn_l.setSelected(false);
                    mEventListBtn_p.setSelected(false);
                    mPushConfigBtn_l.setSelected(true);
                    mPushConfigBtn_p.setSelected(true);
                    PushListFragment fragment = new PushListFragment();
                    switchContent(fragment);
                }
            }
        });
        if (mIsShowMessageList) {
            mEventListBtn_l.setSelected(true);
            mEventListBtn_p.setSelected(true);
            mPushConfigBtn_l.setSelected(false);
            mPushConfigBtn_p.setSelected(false);
        } else {
            mEventListBtn_l.setSelected(false);
            mEventListBtn_p.setSelected(false);
            mPushConfigBtn_l.setSelected(true);
            mPushConfigBtn_p.setSelected(true);
        }
    }

    @Override
    public void handleMessege(Message msg) {
        Bundle data = msg.getData();
        int cmd = msg.what;
        if (cmd == 22) {
            setMessagesTips();
        } else if (cmd == 31) {
            if (data != null) {
                boolean isPort = data.getBoolean("is_port");
                onLayoutChange(isPort);
            }
        } else {
            final Message m = msg;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    BaseFragment fragment = (BaseFragment) getChildFragmentManager()
                            .findFragmentById(R.id.right_fragment);
                    fragment.handleMessege(m);
                }
            });
        }
    }

    private void onLayoutChange(boolean isPort) {
        if (isPort) {
            diliver.setVisibility(View.GONE);
            shadow.setVisibility(View.VISIBLE);
            left_listview.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(getResources().getDimensionPixelOffset(R.dimen.push_mode_margin_left), 0, 0, 0);
            right_fragment.setLayoutParams(params);
        } else {
            diliver.setVisibility(View.VISIBLE);
            shadow.setVisibility(View.GONE);
            left_listview.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
            left_listview.setLayoutParams(params);
            params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 2f);
            right_fragment.setLayoutParams(params);
        }
    }

    private void setMessagesTips() {
        int num = PushMessageManager.instance(getActivity()).getUnReadNum();
        mEventNumberTextView_l.setText(String.valueOf(num));
        mEventNumberTextView_p.setText(String.valueOf(num));
        if (num == 0) {
            mEventNumberTextView_l.setVisibility(View.GONE);
            mEventNumberTextView_p.setVisibility(View.GONE);
        } else {
            mEventNumberTextView_l.setVisibility(View.VISIBLE);
            mEventNumberTextView_p.setVisibility(View.VISIBLE);
        }
    }

    private void switchContent(Fragment fragment) {
        clearHistoryBack();
        FragmentTransaction transaction = getChildFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.right_fragment, fragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public View onCreateChildView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.push_fragment_layout, container,
                false);

        initDate();
        initViewElement(view);

        Fragment fragment = null;
        if (mIsShowMessageList) {
            fragment = new PushMessageFragment();
            fragment.setArguments(getArguments());
        } else {
            fragment = new PushListFragment();
        }
        switchContent(fragment);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 119) {
            int faild = 43;
            sendToActivity(faild, null, R.id.main_fragment);
        } else if (requestCode == 102) {
            int faild = 44;
            sendToActivity(faild, null, R.id.main_fragment);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CCTVDataCenter.instance().setReciveListener(this);
        if (OEMConfig.instance().getIsNeedSimulatePush()) {
            PushTestService.setReciveListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CCTVDataCenter.instance().setReciveListener(null);
        if (OEMConfig.instance().getIsNeedSimulatePush()) {
            PushTestService.setReciveListener(null);
        }
    }

    @Override
    public void onReceive() {
        Fragment fragment = getChildFragmentManager()
                .findFragmentById(R.id.right_fragment);
        if (fragment instanceof PushMessageFragment) {
            sendToActivity(23, null, R.id.main_fragment);
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEventNumberTextView_l.getVisibility() == View.VISIBLE && mEventNumberTextView_p.getVisibility() == View.VISIBLE) {
                        int num = PushMessageManager.instance(getActivity()).getUnReadNum();
                        mEventNumberTextView_l.setText(String.valueOf(num));
                        mEventNumberTextView_p.setText(String.valueOf(num));
                    } else {
                        mEventNumberTextView_l.setText(String.valueOf(1));
                        mEventNumberTextView_p.setText(String.valueOf(1));
                        mEventNumberTextView_l.setVisibility(View.VISIBLE);
                        mEventNumberTextView_p.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }
}
