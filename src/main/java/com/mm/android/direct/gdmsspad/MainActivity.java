/*
 * Runs a tablet UI in which one content fragment at a time fills the main container. That fragment
 * is chosen from a slide-in function menu built from parsed XML data, from fragment events, or
 * from push intents. Menu clicks, handleFragmentEvent and notification intents all end in
 * switchContent, which replaces the fragment and hides the two right-hand title icons.
 * mCurrentFunID records the active function, so the adapter can disable its row and a repeated
 * click only closes the menu. A push launch may first pass through a password dialog activity
 * (request 115) before the push fragment opens, and first-run guide overlays are inflated from
 * ViewStubs and dismissed through flags kept by the guide manager.
 */
package com.mm.android.direct.gdmsspad;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.NetSDK.INetSDK;
import com.mm.Component.NameSolution.INameSolution;
import com.mm.android.direct.gdmsspad.config.OEMConfig;
import com.mm.android.direct.gdmsspad.deviceManager.DeviceManagerFragment;
import com.mm.android.direct.gdmsspad.emap.EMapFragment;
import com.mm.android.direct.gdmsspad.favorite.FavoriteManagerFragment;
import com.mm.android.direct.gdmsspad.help.HelpFragment;
import com.mm.android.direct.gdmsspad.list.ListFragmentManager;
import com.mm.android.direct.gdmsspad.localFile.LocalFileFragment;
import com.mm.android.direct.gdmsspad.localFile.LocalFileManager;
import com.mm.android.direct.gdmsspad.localFile.task.QueryFilesTask;
import com.mm.android.direct.gdmsspad.localSetting.LocalSettingFragment;
import com.mm.android.direct.gdmsspad.playback.PlayBackTabFragment;
import com.mm.android.direct.gdmsspad.playback.PlaybackFragment;
import com.mm.android.direct.gdmsspad.preview.LivePreviewFragment;
import com.mm.android.direct.gdmsspad.push.PushFragment;
import com.mm.android.direct.gdmsspad.utility.ParseXmlUtils;
import com.mm.logic.utility.SDCardUtil;
import com.mm.buss.login.LoginModule;
import com.mm.common.baseClass.BaseFragment;
import com.mm.common.baseClass.BaseFragmentActivity;
import com.mm.common.baseClass.IEventHandler;
import com.mm.common.widget.dialog.MyAlertDialog;
import com.mm.android.direct.gdmsspad.utility.UIUtility;

import java.util.List;
import java.util.Map;

public class MainActivity extends BaseFragmentActivity implements IEventHandler {
    /**
     * Static handle set to the running activity in initDate and cleared to null in onDestroy.
     */
    public static MainActivity instance = null;
    /**
     * Slide-in and slide-out animations for the function menu, built in initDate from the menu
     * width.
     */
    private Animation mShowAnimation;
    private Animation mHindAnimation;
    /**
     * Menu entries from ParseXmlUtils; each map carries "id" (an Integer matched against
     * mCurrentFunID), "title" and "image" (a drawable resource id stored as text).
     */
    private List<Map<String, Object>> mDataList;
    private View mListViewLy;
    private ListView mListView;
    private View mTitleLayout;
    private TextView mTitleCenter;
    private ImageView mTitleRight;
    private ImageView mTitleRightEX;
    private MyAdapter mAdapter;
    private Activity mActivity;
    private GuindManager mGuindManager;
    private ViewStub mLiveGuide;
    /**
     * When true, the push type passed on is forced to 3 in place of the intent's own pushType.
     */
    private boolean isNoAnswerCall;
    /**
     * Id of the function whose fragment is shown; the menu click handler maps 1 to 9 onto the
     * go...Fragment methods, for example 1 is live preview and 7 is push config.
     */
    private int mCurrentFunID;
    private View mPopWindowBg;
    /**
     * Overlay shown by fragment event 1006 and hidden by 1007.
     */
    private View mFreezeView;
    /**
     * True while the function menu is on screen; showMainMenu and hideMainMenu are the only places
     * that change it.
     */
    private boolean mIsFunctionShow = false;

    /**
     * Reads the "dss_password" preferences. When "isOpen" is 1, it starts DialogActivity with type
     * 8 and the stored password, and the answer returns through onActivityResult under request
     * 115. Otherwise it opens the push fragment at once with the same three values.
     */
    private void checkOrPlay(String msg, int pushType) {
        String password = getSharedPreferences("dss_password", Context.MODE_PRIVATE).getString("password", null);
        int flag = getSharedPreferences("dss_password", Context.MODE_PRIVATE).getInt("isOpen", 0);
        if (flag == 1) {
            Intent intent = new Intent();
            intent.putExtra("type", 8);
            intent.putExtra("password", password);
            intent.putExtra("msg", msg);
            intent.putExtra("pushType", pushType);
            intent.setClass(getApplicationContext(), DialogActivity.class);
            startActivityForResult(intent, 115);
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isPushEvent", true);
            bundle.putString("msg", msg);
            bundle.putInt("pushType", pushType);
            goPushConfigFragment(bundle);
        }
    }

    /**
     * Tears down in a fixed order: it stops the preview and playback fragments, may stop the
     * simulated push service, logs out every session, stops the pre-login service, cleans up the
     * SDK, and then finishes and ends the process.
     */
    private void exit() {
        if (LivePreviewFragment.instance != null) {
            LivePreviewFragment.instance.exit();
        }

        if (PlaybackFragment.instance != null) {
            PlaybackFragment.instance.exit();
        }

        // The simulated push service is stopped only when its startPush flag is false.
        if (PushTestService.instance != null && !PushTestService.startPush) {
            PushTestService.instance.stopSelf();
        }

        LoginModule.instance().logOutAll();
        INameSolution.instance().stopPreLoginService();
        INetSDK.Cleanup();

        this.finish();
        System.exit(0);
    }

    public static MainActivity getInstance() {
        if (instance == null) {
            instance = new MainActivity();
        }
        return instance;
    }

    private void goDevManagerFragment() {
        mTitleCenter.setText(getString(R.string.fun_dev_manage));
        switchContent(new DeviceManagerFragment());
    }

    private void goEMapFragment() {
        switchContent(new EMapFragment());
    }

    private void goFavoriteFragment() {
        switchContent(new FavoriteManagerFragment());
    }

    private void goLivePreviewFragment(Bundle bundle) {
        Fragment fragment = new LivePreviewFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        switchContent(fragment);
    }

    private void goLocalFileFragment() {
        switchContent(new LocalFileFragment());
    }

    private void goLocalSettingFragment() {
        mTitleCenter.setText(getString(R.string.fun_local_config));
        switchContent(new LocalSettingFragment());
    }

    /**
     * Playback opens only when the SD card is usable and not full; in either failing case a toast
     * appears and the current fragment stays.
     */
    private void goPlayBackFragment() {
        if (!SDCardUtil.isSDCardUseable()) {
            showToast(R.string.common_msg_no_sdcard);
        } else if (!SDCardUtil.checkSDCard()) {
            showToast(R.string.common_msg_sdcard_full);
        } else {
            switchContent(new PlayBackTabFragment());
        }
    }

    /**
     * Must run before initViewElement, because the adapter created there reads mDataList and the
     * guide manager is needed by the guide methods.
     */
    private void initDate() {
        mActivity = this;
        instance = this;
        mGuindManager = GuindManager.instance(mActivity);

        int width = getResources().getDimensionPixelOffset(R.dimen.common_menu_widrh);
        mDataList = ParseXmlUtils.parseDemosXml(getApplicationContext());
        // Example: with a menu width of 300 px, the show animation moves the menu from x = -300 to
        // 0 and the hide animation moves it from 0 to -300, each over 300 ms.
        mShowAnimation = new TranslateAnimation(-width, 0, 0, 0);
        mShowAnimation.setDuration(300);
        mHindAnimation = new TranslateAnimation(0, -width, 0, 0);
        mHindAnimation.setDuration(300);
    }

    private void initFunctionList() {
        mListViewLy = findViewById(R.id.function_list_view);
        mListView = (ListView) findViewById(R.id.function_list);

        mAdapter = new MyAdapter(getApplicationContext());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The function id comes from the data entry at that position, not from the
                // position itself, so the order of items in the XML does not matter.
                int fucId = (Integer) mDataList.get(position).get("id");
                // Clicking the function that is already active only closes the menu, without
                // building a new fragment.
                if (mCurrentFunID == fucId) {
                    hideMainMenu();
                    return;
                }
                mCurrentFunID = fucId;
                // Refreshing here lets getView disable the newly selected row and enable the one
                // selected before it.
                mAdapter.notifyDataSetChanged();
                switch (fucId) {
                    case 1:
                        goLivePreviewFragment(null);
                        break;
                    case 2:
                        goPlayBackFragment();
                        break;
                    case 3:
                        goDevManagerFragment();
                        break;
                    case 4:
                        goLocalFileFragment();
                        break;
                    case 5:
                        goEMapFragment();
                        break;
                    case 6:
                        goFavoriteFragment();
                        break;
                    case 7:
                        goPushConfigFragment(null);
                        break;
                    case 8:
                        goLocalSettingFragment();
                        break;
                    case 9:
                        goHelpFragment();
                        break;
                    default:
                        break;
                }
                hideMainMenu();
            }
        });

        // A tap on the menu container outside the list rows closes the menu.
        mListViewLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsFunctionShow) {
                    hideMainMenu();
                }
            }
        });
    }

    private void initTitle() {
        mTitleLayout = findViewById(R.id.title_layout);
        mTitleCenter = (TextView) mTitleLayout.findViewById(R.id.title_center);
        mTitleRight = (ImageView) mTitleLayout.findViewById(R.id.title_right);
        mTitleRightEX = (ImageView) mTitleLayout.findViewById(R.id.title_right_ex);
        ImageView titleLeft = (ImageView) mTitleLayout.findViewById(R.id.title_left);
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleLeftClick(v);
            }
        });
    }

    private void initViewElement() {
        initTitle();
        initFunctionList();

        mPopWindowBg = findViewById(R.id.popWindow_bg);
        mFreezeView = findViewById(R.id.freeze_view);
    }

    /**
     * Inflates the list guide only while the guide manager still has it enabled. Tapping the
     * overlay hides it and clears the flag, so later launches skip it. A ViewStub can be inflated
     * only once, so this relies on being called once.
     */
    private void setListGuide() {
        if (mGuindManager.getListGuideEnable()) {
            final ViewStub listGuide = (ViewStub) findViewById(R.id.list_guide_layout);
            listGuide.setOnInflateListener(new ViewStub.OnInflateListener() {
                @Override
                public void onInflate(ViewStub stub, View inflated) {
                    inflated.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            listGuide.setVisibility(View.GONE);
                            mGuindManager.setListGideEnable(false);
                        }
                    });
                }
            });
            listGuide.inflate();
            listGuide.bringToFront();
        }
    }

    /**
     * Asks for confirmation and, on the confirm button, runs the full exit sequence.
     */
    private void showConfirmDialog() {
        this.showConfirmAndCancelDialog(this, R.string.common_msg_exit_app, new MyAlertDialog.OnClickListener() {
            @Override
            public void onClick(MyAlertDialog dialog, int id) {
                exit();
            }
        });
    }

    /**
     * 显示主菜单
     */
    private void showMainMenu() {
        // Closes the live preview's own list view before the menu slides in.
        if (LivePreviewFragment.instance != null) {
            LivePreviewFragment.instance.hideListView();
        }
        mListViewLy.startAnimation(mShowAnimation);
        mListViewLy.setVisibility(View.VISIBLE);
        mListViewLy.bringToFront();
        // Keeps the screen awake while the menu view is shown.
        mListViewLy.setKeepScreenOn(true);
        mIsFunctionShow = true;
    }

    public void goHelpFragment() {
        // Gives the help fragment an empty argument bundle rather than null.
        Fragment fragment = new HelpFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        switchContent(fragment);
    }

    public void goPushConfigFragment(Bundle bundle) {
        // Sets function 7 itself, because push paths reach this method from outside the menu. The
        // bundle is null when it comes from the menu, and then the fragment gets no arguments.
        mCurrentFunID = 7;
        mAdapter.notifyDataSetChanged();
        Fragment fragment = new PushFragment();
        fragment.setArguments(bundle);
        switchContent(fragment);
    }

    /**
     * Dispatches fragment events by code: 2 shows a toast and 3 a progress dialog (cancelable
     * defaults to false), both using the bundle's "str"; 4 hides the dialog. Codes 5 and 1004 open
     * live preview with the bundle, 39 and 40 show the guides, and 1006 and 1007 toggle the freeze
     * overlay. Any other code is sent on as a Message to a fragment.
     */
    @Override
    public void handleFragmentEvent(int position, Bundle obj, int id) {
        switch (position) {
            case 2:
                if (obj != null) {
                    String errorInfo = obj.getString("str");
                    UIUtility.showToast(mActivity, errorInfo);
                }
                break;
            case 3:
                if (obj != null) {
                    String str = obj.getString("str");
                    boolean cancelable = obj.getBoolean("cancelable", false);
                    UIUtility.showProgressDialog(mActivity, str, cancelable);
                }
                break;
            case 4:
                UIUtility.hideProgressDialog();
                break;
            case 5: {
                // Marks live preview as active first, so the menu highlights it even though this
                // path bypasses the menu.
                mCurrentFunID = 1;
                mAdapter.notifyDataSetChanged();
                goLivePreviewFragment((Bundle) obj);
                break;
            }
            case 1004: {
                mCurrentFunID = 1;
                mAdapter.notifyDataSetChanged();
                goLivePreviewFragment((Bundle) obj);
                break;
            }
            case 39:
                setLiveGuide(true);
                break;
            case 40:
                setPlaybackGuide();
                break;
            case 1006:
                mFreezeView.setVisibility(View.VISIBLE);
                mFreezeView.bringToFront();
                break;
            case 1007:
                mFreezeView.setVisibility(View.GONE);
                break;
            default:
                // Precondition: id must name a fragment currently held by the support fragment
                // manager that is a BaseFragment. The Message's what is set to the event code and
                // its data to the bundle, which may be null.
                BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(id);
                Message message = new Message();
                message.what = position;
                message.setData(obj);
                fragment.handleMessege(message);
                break;
        }
    }

    /**
     * Does nothing when the menu is already hidden, so the slide-out animation never replays.
     */
    public void hideMainMenu() {
        if (mIsFunctionShow) {
            mListViewLy.startAnimation(mHindAnimation);
            // INVISIBLE rather than GONE, so the menu view keeps its place in the layout.
            mListViewLy.setVisibility(View.INVISIBLE);
            mIsFunctionShow = false;
        }
    }

    public void hideTitle() {
        mTitleLayout.setVisibility(View.GONE);
    }

    /**
     * Hides the popup background only if it exists and is visible; otherwise it does nothing.
     */
    public void hindPopBg() {
        if (mPopWindowBg != null) {
            if (mPopWindowBg.getVisibility() == View.VISIBLE) {
                mPopWindowBg.setVisibility(View.GONE);
            }
        }
    }

    public boolean isShowFunView() {
        return mIsFunctionShow;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the answer from the DialogActivity started in checkOrPlay. On RESULT_OK, the
        // push values come back in the result intent and open the push fragment. Any other result,
        // including cancelling the dialog, finishes the activity and ends the process.
        if (requestCode == 115) {
            if (resultCode == Activity.RESULT_OK) {
                String msg = data.getStringExtra("msg");
                int pushType = data.getIntExtra("pushType", 0);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isPushEvent", true);
                bundle.putString("msg", msg);
                bundle.putInt("pushType", pushType);
                goPushConfigFragment(bundle);
            } else {
                this.finish();
                System.exit(0);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_center_layout);

        initDate();
        initViewElement();

        // Starts the simulated push service only when the OEM config asks for it and no instance
        // is already running.
        if (PushTestService.instance == null && OEMConfig.instance().getIsNeedSimulatePush()) {
            Intent intent = new Intent();
            intent.setClass(this, PushTestService.class);
            startService(intent);
        }

        // A true "type" extra marks a launch from a notification. The notification posted under
        // the app_name id is cancelled, and the push goes through checkOrPlay, with a no-answer
        // call forcing push type 3.
        if (getIntent().getBooleanExtra("type", false)) {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(R.string.app_name);
            String msg = getIntent().getStringExtra("msg");
            int pushType = getIntent().getIntExtra("pushType", 0);
            isNoAnswerCall = getIntent().getBooleanExtra("NoAnswerCall", false);
            checkOrPlay(msg, isNoAnswerCall ? 3 : pushType);
        } else {
            // On a normal launch, live preview is the default content; the list guide may show and
            // function 1 is marked active.
            goLivePreviewFragment(null);
            setListGuide();
            mCurrentFunID = 1;
        }
        // Removes the push flag after handling, so later reads of getIntent() no longer see it.
        getIntent().removeExtra("type");
        // Starts a background query of local files through the local file manager.
        new QueryFilesTask(LocalFileManager.get(this), null).execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static handle so it does not point at a destroyed activity.
        instance = null;
        ListFragmentManager.getInstance(this).unInit();
    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        boolean bRet;
        // Back first closes an open menu. Otherwise it is offered to the fragments through
        // BaseFragment.onBackKeyDown, and only when that returns false is the exit confirmation
        // shown. The back key is always reported as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mIsFunctionShow) {
                hideMainMenu();
            } else {
                if (!BaseFragment.onBackKeyDown()) {
                    showConfirmDialog();
                }
            }
            bRet = true;
        } else {
            bRet = super.onKeyDown(keyCode, event);
        }
        return bRet;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d("fragement", "onNewIntent");
        super.onNewIntent(intent);

        // Replaces the stored intent, so the getIntent() calls below read the new extras.
        setIntent(intent);

        hideMainMenu();

        // A VIP intent only closes the menu and stops there.
        boolean isVip = getIntent().getBooleanExtra("VIP", false);
        if (isVip) {
            return;
        }

        // Unlike onCreate, this path skips the password check and opens the push fragment directly
        // with the push values.
        if (getIntent().getBooleanExtra("type", false)) {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(R.string.app_name);
            String msg = getIntent().getStringExtra("msg");
            int pushType = getIntent().getIntExtra("pushType", 0);
            isNoAnswerCall = getIntent().getBooleanExtra("NoAnswerCall", false);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isPushEvent", true);
            bundle.putString("msg", msg);
            bundle.putInt("pushType", isNoAnswerCall ? 3 : pushType);
            goPushConfigFragment(bundle);
        }
    }

    /**
     * title左侧按钮点击监听事件
     */
    public void onTitleLeftClick(View view) {
        // Fast repeated taps are ignored, so a double tap cannot open and then at once close the
        // menu.
        if (UIUtility.isFastDoubleClick())
            return;

        if (mIsFunctionShow) {
            hideMainMenu();
        } else {
            showMainMenu();
        }
    }

    /**
     * With auto true, the guide shows only while the manager flag is enabled, and finishing it
     * clears that flag. With auto false, it always shows and leaves the flag alone.
     */
    public void setLiveGuide(final boolean auto) {
        if (auto) {
            if (!mGuindManager.getLiveGuideEnable()) {
                return;
            }
        }
        // The stub is inflated only on the first call. Later calls just make it visible again, and
        // the click listener keeps the auto value captured on that first call.
        if (null == mLiveGuide) {
            mLiveGuide = (ViewStub) findViewById(R.id.live_guide_layout);
            mLiveGuide.setOnInflateListener(new ViewStub.OnInflateListener() {
                @Override
                public void onInflate(ViewStub stub, final View inflated) {
                    // The tag holds the current guide step, from 0 to 3.
                    inflated.setTag(0);
                    final ImageView guideList = (ImageView) inflated.findViewById(R.id.guide_list);
                    final ImageView centerView = (ImageView) inflated.findViewById(R.id.guide_center);
                    guideList.setVisibility(View.GONE);
                    centerView.setVisibility(View.VISIBLE);
                    centerView.setImageResource(R.drawable.guide_livepreview_eptz_n);
                    inflated.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Each tap moves to the next picture (0→1→2→3). The fourth tap hides
                            // the overlay and resets to step 0 and the first picture, so a later
                            // showing starts over.
                            switch ((Integer) inflated.getTag()) {
                                case 0:
                                    inflated.setTag(1);
                                    centerView.setImageResource(R.drawable.guide_livepreview_videoexchange_n);
                                    break;
                                case 1:
                                    inflated.setTag(2);
                                    centerView.setImageResource(R.drawable.guide_livepreview_videodelete_n);
                                    break;
                                case 2:
                                    inflated.setTag(3);
                                    centerView.setImageResource(R.drawable.guide_livepreview_talk_n);
                                    break;
                                case 3:
                                    if (auto) {
                                        mGuindManager.setLiveGideEnable(false);
                                    }
                                    mLiveGuide.setVisibility(View.GONE);
                                    inflated.setTag(0);
                                    centerView.setImageResource(R.drawable.guide_livepreview_eptz_n);
                                    break;
                            }
                        }
                    });
                }
            });
            mLiveGuide.inflate();
        } else {
            mLiveGuide.setVisibility(View.VISIBLE);
        }
        mLiveGuide.bringToFront();
    }

    /**
     * Shown only while the manager flag is enabled. A single tap hides the overlay and clears the
     * flag, and the stub is inflated on the first call.
     */
    public void setPlaybackGuide() {
        if (mGuindManager.getPlaybackGuideEnable()) {
            final ViewStub playbackGuide = (ViewStub) findViewById(R.id.playback_guide_layout);
            playbackGuide.setOnInflateListener(new ViewStub.OnInflateListener() {
                @Override
                public void onInflate(ViewStub stub, View inflated) {
                    ImageView guideList = (ImageView) inflated.findViewById(R.id.guide_list);
                    ImageView guideCenter = (ImageView) inflated.findViewById(R.id.guide_center);
                    guideList.setVisibility(View.GONE);
                    guideCenter.setVisibility(View.VISIBLE);
                    guideCenter.setImageResource(R.drawable.guide_playback_timescaleenlarge_n);
                    inflated.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            playbackGuide.setVisibility(View.GONE);
                            mGuindManager.setPlaybackGideEnable(false);
                        }
                    });
                }
            });
            playbackGuide.inflate();
            playbackGuide.bringToFront();
        }
    }

    public void showPopBg() {
        if (mPopWindowBg != null) {
            mPopWindowBg.setVisibility(View.VISIBLE);
        }
    }

    public void showTitle() {
        mTitleLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 切换内容显示Fragment
     */
    public void switchContent(Fragment fragment) {
        // Both right title icons are hidden on every switch, whatever fragment comes next.
        mTitleRight.setVisibility(View.INVISIBLE);
        mTitleRightEX.setVisibility(View.INVISIBLE);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.main_fragment, fragment);
        // commitAllowingStateLoss lets the switch go through even after the activity state has
        // been saved, for example when called from onActivityResult or onNewIntent. If the state
        // is later restored, this transaction may be lost.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Builds the menu rows from mDataList. getItem returns null and getItemId returns 0, so the
     * click handler reads mDataList by position instead.
     */
    class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mDataList.size();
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
                // The row layout is inflated once per recycled view, and its child views are
                // cached in a ViewHolder stored as the view's tag.
                convertView = mInflater.inflate(R.layout.function_item, null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.device_item_desc);
                holder.icon = (ImageView) convertView.findViewById(R.id.device_icon);
                holder.arrow = (ImageView) convertView.findViewById(R.id.device_arrow);
                holder.view = convertView.findViewById(R.id.function_item_layout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.title.setText(mDataList.get(position).get("title").toString());
            // The "image" value is text and is parsed back into a drawable resource id.
            holder.icon.setBackgroundResource(Integer.valueOf(mDataList.get(position).get("image").toString()));
            
            holder.arrow.setVisibility(View.GONE);

            // Gives the icon a fixed 32 dp square placed right of the margin view, centred
            // vertically, with a 16 dp right margin.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(UIUtility.dip2px(mActivity, 32), UIUtility.dip2px(mActivity, 32));
            lp.addRule(RelativeLayout.RIGHT_OF,R.id.device_magin);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            lp.setMargins(0, 0, UIUtility.dip2px(mActivity, 16), 0);
            holder.icon.setLayoutParams(lp);
            
            // The currently selected function is shown disabled
            if ((Integer) mDataList.get(position).get("id") != mCurrentFunID) {
                holder.view.setEnabled(true);
                holder.icon.setEnabled(true);
                holder.title.setEnabled(true);
            } else {
                holder.view.setEnabled(false);
                holder.icon.setEnabled(false);
                holder.title.setEnabled(false);
            }
            return convertView;
        }

        /**
         * Caches a row's child views, so getView avoids calling findViewById again on recycled
         * rows.
         */
        class ViewHolder {
            TextView title;
            ImageView icon;
            ImageView arrow;
            View view;
        }
    }

}
