/*
 * Maps a playback state code to an action on a CellWindow, using one of three modes fixed at
 * construction. In control-image mode it picks which overlay button or wait progress to show, and
 * in surface mode it starts or stops the video. In toolbar mode it takes no action.
 * showPlayViewImage turns a state into a call to one of the six show*Image methods. Each of those
 * switches on mStrategyType and passes that state's field to doImageAction or doSurfaceAction.
 * Only the field group for the chosen mode is filled; the other groups stay null.
 */
package com.mm.uc;

import android.util.Log;

public class ControlImageStrategy {
    /**
     * Mode codes stored in mStrategyType. Every show method switches on them, and the int
     * constructor accepts the first two.
     */
    static final int Control_Image_Strategy = 0;
    static final int Surface_Image_Strategy = 1;
    static final int Toolbar_Image_Strategy = 2;
    
    /**
     * Each constructor sets this, and it never changes afterwards. It decides which field group
     * the show methods read.
     */
    int mStrategyType;
    //control image type
    enum ControlImageType{ControlImage_hide, Open_Image, wait, replay_Image, reflash_Image};
    /**
     * State codes accepted by showPlayViewImage, each paired with one mC* field and one mS* field
     * below. Any other value is ignored.
     */
    static final int state_empty = 0;
    static final int state_prePlay = 1;
    static final int state_playing = 2;
    static final int state_stop = 3;
    static final int state_pause = 4;
    static final int state_error = 5;
    
    //control image strategy
    ControlImageType mCEmpty;
    /**
     * Per-state choices for control-image mode. They are read only when mStrategyType is
     * Control_Image_Strategy.
     */
    ControlImageType mCPrePlay;
    ControlImageType mCPlaying;
    ControlImageType mCStop;
    ControlImageType mCPause;
    ControlImageType mCError;
    //surface image strategy
    enum SurfaceType{Surface_show, Surface_hide}; 
    /**
     * Per-state choices for surface mode: show plays the video and hide stops it.
     */
    SurfaceType mSEmpty;
    SurfaceType mSPrePlay;
    SurfaceType mSPlaying;
    SurfaceType mSStop;
    SurfaceType mSPause;
    SurfaceType mSError;
    //toolbar image stragety
    enum ToolbarBtnType{Speed, Talk, Recording, Zoom};
    /**
     * Set only by the toolbar constructor. No show method reads them, since the toolbar case
     * breaks without acting.
     */
    IWindowComponent.FlashMode mTMode;
    ToolbarBtnType mTType;
    
    /**
     * Builds a control-image strategy from a caller-chosen mapping, one ControlImageType per state
     * in state-code order.
     */
    public ControlImageStrategy(ControlImageType empty, 
            ControlImageType prePlay, 
            ControlImageType playing, 
            ControlImageType stop,
            ControlImageType pause,
            ControlImageType error) {
        mStrategyType = Control_Image_Strategy;
        mCEmpty = empty;
        mCPrePlay = prePlay;
        mCPlaying= playing;
        mCStop= stop;
        mCPause = pause;
        mCError  = error;
    }

    public ControlImageStrategy(SurfaceType empty, 
            SurfaceType prePlay, 
            SurfaceType playing, 
            SurfaceType stop,
            SurfaceType pause,
            SurfaceType error) {
        mStrategyType = Surface_Image_Strategy;
        mSEmpty = empty;
        mSPrePlay = prePlay;
        mSPlaying = playing;
        mSStop= stop;
        mSPause = pause;
        mSError = error;
    }
    
    public ControlImageStrategy(ToolbarBtnType type, IWindowComponent.FlashMode mode) {
        mStrategyType = Toolbar_Image_Strategy;
        mTType = type;
        mTMode = mode;
    }
    /**
     * Fills one mode with default mappings. For example, type 0 with state_error leads to
     * replay_Image and showReplayBtn, and type 1 with state_stop leads to Surface_hide and
     * stopVideo. Any other type only logs. mStrategyType then keeps its default 0, so show calls
     * take the control-image route with null fields, and doImageAction logs each time.
     */
    ControlImageStrategy(int  type) {
        if (type == Control_Image_Strategy) {
            mStrategyType = Control_Image_Strategy;
            mCEmpty = ControlImageType.Open_Image;
            mCPrePlay = ControlImageType.wait;
            mCPlaying = ControlImageType.ControlImage_hide;
            mCStop= ControlImageType.ControlImage_hide;
            mCPause = ControlImageType.ControlImage_hide;
            mCError = ControlImageType.replay_Image;
        } else if (type == Surface_Image_Strategy) {
            mStrategyType = Surface_Image_Strategy;
            mSEmpty= SurfaceType.Surface_hide;
            mSPrePlay = SurfaceType.Surface_show;
            mSPlaying = SurfaceType.Surface_show;
            mSStop = SurfaceType.Surface_hide;
            mSPause = SurfaceType.Surface_show;
            mSError = SurfaceType.Surface_show;
            
        } else {
            Log.d("apptest", "control image stategy happen error");
        }
    }
    
    /**
     * Turns a ControlImageType into one CellWindow call. A null type matches no branch and only
     * logs.
     */
    void doImageAction(CellWindow win, ControlImageType type) {
        if (type == ControlImageType.ControlImage_hide) {
            win.hideAllBtn();
        } else if (type == ControlImageType.Open_Image) {
            win.showOpenBtn();
        } else if (type == ControlImageType.reflash_Image) {
            win.showRefreshBtn();
        } else if (type == ControlImageType.replay_Image) {
            win.showReplayBtn();
        } else if (type == ControlImageType.wait) {
            win.showWaitProgress();
        } else {
            Log.d("apptest", "doImageAction happen error");
        }
    }

    /**
     * Surface_hide maps to stopVideo and Surface_show maps to playVideo. A null type does nothing,
     * with no log.
     */
    void doSurfaceAction(CellWindow win, SurfaceType type) {
        if (type == SurfaceType.Surface_hide) {
            win.stopVideo();
        } else if (type == SurfaceType.Surface_show) {
            win.playVideo();
        }
    }

    void doToolbarAction(CellWindow win, ToolbarBtnType type) {
    }
    
    int getStategyType() {
        return mStrategyType;
    }
    
    /**
     * Same pattern as the other five show methods: only this state's field of the active mode is
     * used.
     */
    void showEmptyImage(CellWindow win) {
        switch (mStrategyType) {
        case Control_Image_Strategy:
            doImageAction(win, mCEmpty);
            break;
        case Surface_Image_Strategy:
            doSurfaceAction(win, mSEmpty);
            break;
        case Toolbar_Image_Strategy:
        
            break;
        }
    }
    
    void showPrePlayImage(CellWindow win) {
        switch (mStrategyType) {
        case Control_Image_Strategy:
            doImageAction(win, mCPrePlay);
            break;
        case Surface_Image_Strategy:
            doSurfaceAction(win, mSPrePlay);
            break;
        case Toolbar_Image_Strategy:
        
            break;
        }
    }

    void showPlayingImage(CellWindow win) {
        switch (mStrategyType) {
        case Control_Image_Strategy:
            doImageAction(win, mCPlaying);
            break;
        case Surface_Image_Strategy:
            doSurfaceAction(win, mSPlaying);
            break;
        case Toolbar_Image_Strategy:
        
            break;
        }
    }

    void showPauseImage(CellWindow win) {
        switch (mStrategyType) {
        case Control_Image_Strategy:
            doImageAction(win, mCPause);
            break;
        case Surface_Image_Strategy:
            doSurfaceAction(win, mSPause);
            break;
        case Toolbar_Image_Strategy:
        
            break;
        }
    }
    
    void showStopImage(CellWindow win) {
        switch (mStrategyType) {
        case Control_Image_Strategy:
            doImageAction(win, mCStop);
            break;
        case Surface_Image_Strategy:
            doSurfaceAction(win, mSStop);
            break;
        case Toolbar_Image_Strategy:
        
            break;
        }
    }
    
    void showErrorImage(CellWindow win) {
        switch (mStrategyType) {
        case Control_Image_Strategy:
            doImageAction(win, mCError);
            break;
        case Surface_Image_Strategy:
            doSurfaceAction(win, mSError);
            break;
        case Toolbar_Image_Strategy:
        
            break;
        }
    }
    
    /**
     * Entry point for state changes. The case order differs from the constant order, but each code
     * still reaches its matching method; for example, 4 (state_pause) calls showPauseImage.
     */
    void showPlayViewImage(CellWindow win, int state) {
        switch(state){
        case state_empty:
            showEmptyImage(win);
            break;
        case state_prePlay:
            showPrePlayImage(win);
            break;
        case state_pause:
            showPauseImage(win);
            break;
        case state_playing:
            showPlayingImage(win);
            break;
        case state_stop:
            showStopImage(win);
            break;
        case state_error:
            showErrorImage(win);
            break;
        default:
            break;
        }
    }
}
