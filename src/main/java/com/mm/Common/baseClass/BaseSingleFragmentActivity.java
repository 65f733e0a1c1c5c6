/*
 * Hosts one fragment in R.id.frameLayout and receives its events. Event 31 only changes the
 * orientation. Any other event is wrapped in a Message and passed to the hosted fragment when it
 * is a BaseFragment. The back key is offered to BaseFragment.onBackKeyDown first.
 */
package com.mm.common.baseClass;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.mm.common.R;

/**
 * Activity that shows one fragment: the one whose class name is in the extra "className";
 * the intent's extras are its arguments.
 */
public class BaseSingleFragmentActivity extends BaseFragmentActivity implements IEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_framelayout);
        // The fragment is added only on first creation. After a restore the fragment manager has
        // already re-added it, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            // The extras must not be null and must hold a fragment class name.
            Fragment fragment = Fragment.instantiate(this, extras.getString("className"), extras);
            getSupportFragmentManager().beginTransaction().add(R.id.frameLayout, fragment).commit();
        }
    }

    @Override
    public void handleFragmentEvent(int event, Bundle data, int fromFragmentId) {
        if (event == 31) {
            // keep the orientation the hosted fragment was opened in
            setRequestedOrientation(data.getBoolean("is_port") ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            return;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        if (fragment instanceof BaseFragment) {
            Message message = new Message();
            message.what = event;
            message.setData(data);
            ((BaseFragment) fragment).handleMessege(message);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when BaseFragment.onBackKeyDown returns true; otherwise the
        // activity's default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && BaseFragment.onBackKeyDown()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
