/*
 * Plays one local file through the shared playback manager machinery. playFile wraps the path in a
 * FileCamera, places it in window 0 and starts it. Player events come back through the overridden
 * hooks, which turn results into PlaybackMsg messages and, when play ends, reset that window's
 * icons through mHandler. onFileTime reaches a listener only after setCallBack has stored it.
 * unInit closes every window and drops the callback before the parent tears down.
 */
package com.mm.buss.playack;

import android.app.Activity;

import com.mm.Api.FileCamera;
import com.mm.Api.Time;
import com.mm.buss.playcontrol.PlayerManager;
import com.mm.android.direct.gdmsspad.utility.ErrorHelper;
import com.mm.uc.IWindowComponent;
import com.mm.uc.PlayWindow;

public class FilePlayManager extends PlaybackManager {

    private FilePlayCallback mCallback;

    public FilePlayManager(Activity activity) {
        super(activity);
        this.setType(1);
        setToorBarImage(PlayerManager.TOOLBAR_IMAGE.EPTZ, PlayerManager.TOOLBAR_IMAGE.SPEED);
    }

    @Override
    public void onFileTime(int mCurrentIndex, Time importantStartTime, Time importantEndTime) {
        // The parent handles the event first, then it is forwarded; with no callback set, only the
        // parent sees it.
        super.onFileTime(mCurrentIndex, importantStartTime, importantEndTime);
        if (mCallback != null) {
            mCallback.onFileTime(mCurrentIndex, importantStartTime, importantEndTime);
        }
    }

    @Override
    public void onPlayFinished(final int winIndex) {
        // The window and toolbar updates are posted to mHandler instead of running on the thread
        // that reported the finish.
        mHandler.post(new Runnable() {
            public void run() {
                mPlayWindow.stop(winIndex);
                setIconMode(PlayerManager.WIN_STATES.REPLAY, winIndex, null);
                // Speed display returns to 1.0f so a replay starts at normal speed.
                upDateSpeedIcon(winIndex, getToolBarImageIndex(PlayerManager.TOOLBAR_IMAGE.SPEED), 1.0f);
                mPlayWindow.stopToolbarBtnFlash(winIndex, getToolBarImageIndex(PlayerManager.TOOLBAR_IMAGE.EPTZ),
                        IWindowComponent.FlashMode.Normal);

                postMessage(PlaybackMsg.MSG_PLAYBACK_PLAY_FINISH, winIndex, "");
                exitFishEyeMode(true);
            }
        });
    }

    @Override
    public void onPlayerResult(int winIndex, int errorCode, int ret) {

        // An empty window yields null, and then no message is posted at all.
        FileCamera localCamera = (FileCamera) mPlayWindow.getCamera(winIndex);
        if (localCamera == null) {
            return;
        }

        // errorCode 1 with ret 0 posts success, errorCode 1 with any other ret posts nothing, and
        // any other errorCode posts failure with ErrorHelper's text.
        if (errorCode == 1) {
            if (ret == 0) {
                postMessage(PlaybackMsg.MSG_PLAYBACK_PLAY_SUCCUSS, winIndex, null);
            }
        } else {
            postMessage(PlaybackMsg.MSG_PLAYBACK_PLAY_FAIL, winIndex, ErrorHelper.getError(errorCode, mActivity));
        }
    }

    public int playFile(final String filePath) {

        if (mPlayWindow == null) {
            // -1 signals that no play window has been set yet.
            return -1;
        }

        final FileCamera camera = new FileCamera();

        camera.setFilePath(filePath);
        mPlayWindow.addCamera(0, camera);

        return mPlayWindow.play(0);
    }

    public void setCallBack(FilePlayCallback c) {
        super.setCallBack(c);
        mCallback = c;
    }

    public void setPlayWindow(PlayWindow playWindow) {
        super.setPlayWindow(playWindow);
        mPlayWindow.setFreezeMode(true);
        mPlayWindow.setCellMoveFlag(false);
    }

    public void unInit() {
        // Windows are closed while the callback is still set, and only then is it cleared.
        closeAll();
        mCallback = null;
        super.unInit();
    }
}
