/*
 * Shows a small name-entry or password screen whose behaviour is chosen by the integer "type"
 * extra read in onCreate. Types 1–2 and 3–4 edit a name and return it under "viewname" or
 * "groupname", types 6–7 edit an e-map name behind a single button, type 5 renames an alarm output
 * through AlarmChannelManager, and type 8 checks an entered password against one passed in and
 * hands back the "msg" and "pushType" extras. Each name path trims the input and rejects empty
 * text, text refused by UIUtility.stringFilter, and names reported as taken unless unchanged. It
 * then hides the keyboard and finishes 200 ms later. The activity also finishes itself in onStop.
 */
package com.mm.android.direct.gdmsspad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.utility.UIUtility;
import com.mm.common.baseClass.BaseFragmentActivity;
import com.mm.db.AlarmChannelManager;
import com.mm.db.EmapManager;
import com.mm.db.ViewManager;
import com.mm.widgets.edittext.ClearEditText;

/**
 * Button listeners are attached per type in onCreate; the onClick below serves only as the shared
 * cancel handler for types 1, 2 and 5.
 */
public class DialogActivity extends BaseFragmentActivity implements OnClickListener {

    private ClearEditText mTextName;
    private InputMethodManager mInputManager;
    private TextView mDialogTitle;
    /**
     * Name shown when the screen opened; an input equal to it skips the name-exists check. Types 6
     * and 7 never set it and compare against their own viewName instead.
     */
    private java.lang.String mPreName;
    private int mType;
    /**
     * Built on the main thread together with the activity, so the delayed finish runnables also
     * run there.
     */
    private Handler mHandler = new Handler();
    private Button confirmBtn, cancelBtn,singleBtn;

    private View twoBtnView;

    private void initViews() {
        mDialogTitle = (TextView) this.findViewById(R.id.dialog_text);
        mTextName = (ClearEditText) this.findViewById(R.id.groupname_edit);
        confirmBtn = (Button) this.findViewById(R.id.group_confirm);
        cancelBtn = (Button) this.findViewById(R.id.group_cancel);
        singleBtn = (Button) this.findViewById(R.id.single_bt);
        twoBtnView = findViewById(R.id.two_bt_layout);
    }

    /**
     * Renames the alarm channel when the name check passes.
     * @param name  name
     * @param devid  devid
     * @param channelId  channelId
     * @return the result of the name check
     */
    private boolean updateAlarmName(String name, int devid, int channelId) {
        // Renames the channel only when nameExist returns true for this device, and hands that
        // same value back. validAlarmName shows the name-exists toast when it gets false.
        boolean result = AlarmChannelManager.instance().nameExist(devid, name);
        if (result) {
            AlarmChannelManager.instance().updateChannelName(name, devid, channelId);
        }
        return result;
    }

    /**
     * Trims the typed name and, once validAlarmName accepts it (the channel has already been
     * renamed there if the name changed), hides the keyboard. It finishes 200 ms later with result
     * code RESULT_CANCELED + 108 and no intent data.
     */
    private void updateAlarmOut(View v, int devId, int channelId) {
        String name = mTextName.getText().toString().trim();
        if (validAlarmName(name, devId, channelId)) {
            mInputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    setResult(Activity.RESULT_CANCELED + 108);
                    finish();
                }
            }, 200);
        }
    }

    /**
     * @param name  name
     * @param devid  devid
     * @param alarmOutId  alarmOutId
     * @return true if the name is valid
     */
    private boolean validAlarmName(String name, int devid, int alarmOutId) {
        // Checks run in order and the first failure shows its toast: empty, then the character
        // filter, then the name check. Because of the ||, updateAlarmName and its rename run only
        // when the name differs from mPreName. For example, an unchanged "Out1" returns true
        // without calling AlarmChannelManager.
        if (TextUtils.isEmpty(name)) {
            UIUtility.showToast(this, R.string.remote_chn_chn_name_null);
            return false;
        } else if (!UIUtility.stringFilter(name)) {
            UIUtility.showToast(this, R.string.common_name_invalid);
            return false;
        } else if (!(name.equals(mPreName) || updateAlarmName(name, devid, alarmOutId))) {
            UIUtility.showToast(this, R.string.common_name_exist);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the cancel button is routed here, for types 1, 2 and 5; any other view id is
        // ignored.
        switch (v.getId()) {
        case R.id.group_cancel:
            mInputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
            }, 200);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_name);
        // A missing extra gives 0, which matches no branch below, so neither button gets a
        // listener.
        mType = getIntent().getIntExtra("type", 0);
        mInputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        initViews();


        if (mType == 1 || mType == 2) {
            mDialogTitle.setText(R.string.common_name_input);
            String name = getIntent().getStringExtra("viewname");
            mTextName.setText(name);
            // Taken from the field after setText, so the unchanged-name check compares against
            // what the field actually showed.
            mPreName = mTextName.getText().toString();
            if (!TextUtils.isEmpty(name)) {
                // Moves the cursor after the preset text; this is skipped for a null or empty
                // name.
                mTextName.setSelection(name.length());
            }
            confirmBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    final String viewname = mTextName.getText().toString().trim();
                    // Trimmed input that is empty fails here, so a name made only of spaces is
                    // rejected.
                    if (null == viewname || viewname.length() == 0) {
                        showToast(getString(R.string.common_name_null));
                        return;
                    } else if (!UIUtility.stringFilter(viewname)) {
                        showToast(getString(R.string.common_name_invalid));
                        return;
                    } else if (!(mPreName.equals(viewname) || ViewManager.instance()
                            .volidateGroupName(viewname,1))) {
                        showToast(getString(R.string.common_name_exist));
                        return;
                    }
                    // Hides the keyboard first, then finishes 200 ms later on mHandler; the
                    // trimmed name goes back under "viewname".
                    mInputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            Intent intent = new Intent();
                            intent.putExtra("viewname", viewname);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    }, 200);
                }
            });

            cancelBtn.setOnClickListener(DialogActivity.this);
        } else if (mType == 3 || mType == 4) {// 组相关
            mDialogTitle.setText(R.string.common_name_input);
            String groupname = getIntent().getStringExtra("groupname");
            mTextName.setText(groupname);
            mPreName = mTextName.getText().toString();
            if (!TextUtils.isEmpty(groupname)) {
                mTextName.setSelection(groupname.length());
            }
            confirmBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    final String groupname = mTextName.getText().toString().trim();
                    if (null == groupname || groupname.length() == 0) {
                        showToast(getString(R.string.common_name_null));
                        return;
                    } else if (!UIUtility.stringFilter(groupname)) {
                        showToast(getString(R.string.common_name_invalid));
                        return;
                    } else if (!(mPreName.equals(groupname) || ViewManager.instance()
                            .volidateGroupName(groupname,0))) {
                        showToast(getString(R.string.common_name_exist));
                        return;
                    }
                    mInputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            Intent intent = new Intent();
                            intent.putExtra("groupname", groupname);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    }, 200);
                }
            });

            cancelBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    mInputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            setResult(Activity.RESULT_CANCELED);
                            finish();
                        }
                    }, 200);
                }
            });
        } else if (mType == 5) { // alarm out
            mDialogTitle.setText(R.string.common_name_input);
            final int devId = getIntent().getIntExtra("deviceId", 0);
            final int channelId = getIntent().getIntExtra("channelId", 0);
            String name = getIntent().getStringExtra("alarmoutName");
            // mPreName is set twice; the second value, read back from the field, is the one
            // validAlarmName compares against.
            mPreName = name;
            mTextName.setText(name);
            mPreName = mTextName.getText().toString();

            if (!TextUtils.isEmpty(name)) {
                mTextName.setSelection(name.length());
            }
            confirmBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Device and channel ids come from the intent and default to 0 when absent.
                    updateAlarmOut(v, devId, channelId);
                }

            });
            cancelBtn.setOnClickListener(DialogActivity.this);
        } else if (mType == 6 || mType == 7) {// EMAP相关操作
            mDialogTitle.setText(R.string.common_name_input);
            final String viewName = getIntent().getStringExtra("viewname");
            mTextName.setText(viewName);
            if (!TextUtils.isEmpty(viewName)) {
                mTextName.setSelection(viewName.length());
            }
            // Types 6 and 7 show one button in place of the two-button row. The confirm and cancel
            // listeners are still attached below.
            singleBtn.setVisibility(View.VISIBLE);
            twoBtnView.setVisibility(View.GONE);
            singleBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    final String viewname_temp = mTextName.getText().toString().trim();
                    if (null == viewname_temp || viewname_temp.length() == 0) {
                        showToast(getString(R.string.common_name_null));
                        return;
                    } else if (!UIUtility.stringFilter(viewname_temp)) {
                        showToast(getString(R.string.common_name_invalid));
                        return;
                    } else if (!(EmapManager.instance().volidateEMapName(viewname_temp) || viewname_temp
                            .equals(viewName))) {
                        showToast(getString(R.string.common_name_exist));
                        return;
                    }
                    mInputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            Intent intent = new Intent();
                            intent.putExtra("viewname", viewname_temp);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    }, 200);
                }
            });

            // Repeats the single button's checks and result, so either button returns the same
            // "viewname" extra.
            confirmBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    final String viewname_temp = mTextName.getText().toString().trim();
                    if (null == viewname_temp || viewname_temp.length() == 0) {
                        showToast(getString(R.string.common_name_null));
                        return;
                    } else if (!UIUtility.stringFilter(viewname_temp)) {
                        showToast(getString(R.string.common_name_invalid));
                        return;
                    } else if (!(EmapManager.instance().volidateEMapName(viewname_temp) || viewname_temp
                            .equals(viewName))) {
                        showToast(getString(R.string.common_name_exist));
                        return;
                    }
                    mInputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            Intent intent = new Intent();
                            intent.putExtra("viewname", viewname_temp);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    }, 200);
                }
            });

            cancelBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    mInputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            setResult(Activity.RESULT_CANCELED);
                            finish();
                        }
                    }, 200);
                }
            });
        } else if (mType == 8) {
            // Swaps the name field for a separate password field and compares the entered text
            // with the "password" extra by equals. A null extra therefore never matches.
            mTextName.setVisibility(View.GONE);
            mDialogTitle.setText(R.string.RC_account_enter_password);
            final ClearEditText passText = (ClearEditText) findViewById(R.id.enter_password_edit);
            passText.setVisibility(View.VISIBLE);
            passText.setHint(getString(R.string.RC_account_enter_password));
            final String password = getIntent().getStringExtra("password");
            final String pushMsg = getIntent().getStringExtra("msg");
            final int pushType = getIntent().getIntExtra("pushType", 0);
            confirmBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    String psw = passText.getText().toString();
                    if (psw != null && psw.equals(password)) {
                        // Unlike the name paths, success here finishes at once without the 200 ms
                        // delay; a wrong password keeps the screen open and shows a toast.
                        mInputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        Intent intent = new Intent();
                        intent.putExtra("msg", pushMsg);
                        intent.putExtra("pushType", pushType);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        showToast(getString(R.string.login_psw_error));
                    }
                }
            });

            cancelBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Cancel in type 8 also finishes immediately rather than through mHandler.
                    mInputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
            });
        }
    }


    @Override
    protected void onStop() {
        // Finishing in onStop closes the screen whenever it leaves view; the caller then gets
        // whatever result was set, or the default RESULT_CANCELED if none was.
        super.onStop();
        this.finish();
    }
}
