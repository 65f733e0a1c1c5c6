/*
 * Shows local video files in a grid grouped by day, and lets the user open, delete, export or
 * share them. The lists of file paths and thumbnail paths come from createInstance, are saved in
 * onSaveInstanceState, and are restored in onCreate, where they feed a StickyVideoAdapter. Every
 * action reads the adapter's selection BitSet and asks LocalFileManager for the matching videos,
 * and it does nothing when none are selected. Export runs an ExportVideoTask with this fragment as
 * its listener, so the progress and result callbacks drive the export popup and end edit mode.
 */
package com.mm.android.direct.gdmsspad.localFile;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.config.OEMConfig;
import com.mm.android.direct.gdmsspad.localFile.adapter.StickyVideoAdapter;
import com.mm.buss.dav2mp4.ExportVideoTask;
import com.mm.common.baseClass.BaseSingleFragmentActivity;
import com.mm.logic.utility.TimeUtils;

import java.util.ArrayList;

/**
 * 文件描述：本地视频也的fragment
 */
public class LocalFileVideoFragment extends GridBaseFragment implements ExportVideoTask.ExportListener{

    /**
     * Builds a fragment that holds the video paths and their thumbnail paths. No event listener is
     * set here, so onActivityCreated installs a default one.
     */
    public static LocalFileVideoFragment createInstance(Context context, ArrayList<String> inputData, ArrayList<String> inputThumbData) {
        LocalFileVideoFragment fragment = new LocalFileVideoFragment();
        fragment.mInputData = inputData;
        fragment.mInputThumbData = inputThumbData;
        return fragment;
    }

    /**
     * Does the same as the other factory but also sets the grid event listener, which keeps
     * onActivityCreated from replacing it.
     */
    public static LocalFileVideoFragment createInstance(Context context, ArrayList<String> inputData, ArrayList<String> inputThumbData, GridViewEventListener listener) {
        LocalFileVideoFragment fragment = new LocalFileVideoFragment();
        fragment.mInputData = inputData;
        fragment.mInputThumbData = inputThumbData;
        fragment.setGridViewEventListener(listener);
        return fragment;
    }

    @Override
    public void handleMessege(Message message) {

    }

    /**
     * Opens the video at position for playback. It does nothing when the list is empty or the
     * position is out of range.
     */
    @Override
    protected void gotoDetail(int position) {
        //根据文件路径，获取文件名字
        ArrayList<String> videopaths = LocalFileManager.get(getActivity()).getVideoPaths();
        if (videopaths == null || videopaths.size() == 0)
            return;
        if (position < 0 || position >= videopaths.size())
            return;
        // The path comes from LocalFileManager's list, while the display name comes from the
        // adapter's path at the same position, so both lists must be indexed alike.
        String path = videopaths.get(position);
        Bundle args = new Bundle();
        args.putString("path", path);
        args.putString("name", TimeUtils.getDateFromPath(mAdapter.getItemPath(position)));
        // The target fragment's class name is passed under "className" for
        // BaseSingleFragmentActivity to use.
        args.putString("className", FilePlaybackFragment.class.getName());
        Intent intent = new Intent();
        intent.putExtras(args);
        intent.setClass(getActivity(), BaseSingleFragmentActivity.class);
        startActivityForResult(intent, 0);//启动视频播放页
    }

    @Override
    protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves both lists so that onCreate can rebuild the adapter after the fragment is
        // recreated.
        outState.putStringArrayList("input", mInputData);
        outState.putStringArrayList("inputThumb", mInputThumbData);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restores the lists only when none were set by createInstance, so lists given at creation
        // take priority over saved state.
        if (mInputData == null && savedInstanceState != null) {
            mInputData = savedInstanceState.getStringArrayList("input");
            mInputThumbData = savedInstanceState.getStringArrayList("inputThumb");
        }

        // Binds the adapter only when both lists and the activity exist. Otherwise no adapter is
        // bound from here.
        if (mInputData != null && mInputThumbData != null && getActivity() != null)
            bindAdapter(new StickyVideoAdapter(getActivity(), mInputData, mInputThumbData));

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActionDelete() {
        // Deletes the selected videos, then clears all selection bits and leaves edit mode. With
        // no selection, nothing changes.
        ArrayList<String> deletes = LocalFileManager.get(getActivity()).getSelectedVideos(mAdapter.getSelectSet());
        if (deletes == null || deletes.size() == 0) {
            return;
        }
        LocalFileManager.get(getActivity()).deleteVideos(deletes);
        mAdapter.changeAllSelect(false);
        mAdapter.notifyDataSetChanged();
        if (getEditMode()) {
            setEditMode(false);
        }
    }

    @Override
    public boolean onActionJudge() {
        // Returns true only when LocalFileManager finds at least one selected video.
        ArrayList<String> deletes = LocalFileManager.get(getActivity()).getSelectedVideos(mAdapter.getSelectSet());
        if (deletes == null || deletes.size() == 0) {
            return false;
        }
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Portrait shows two columns and any other orientation shows four. onActivityCreated
        // applies the same rule at start.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mGrid.setNumColumns(2);
        } else {
            mGrid.setNumColumns(4);
        }
    }

    @Override
    public void onActionExport() {
        ArrayList<String> exports = LocalFileManager.get(getActivity()).getSelectedVideos(mAdapter.getSelectSet());
        if (exports == null || exports.size() == 0) {
            return;
        }

        // When OEMConfig reports "true", the export target is the fixed MP4 path. Otherwise it is
        // a folder under DCIM named after the app, with spaces turned into hyphens; for example,
        // an app name "A B" gives DCIM + "/A-B/".
        String output = null;
        String conf = OEMConfig.instance().getIsBaseVersion();
        if (conf.equals("true"))
            output = LocalFileManager.MP4_PATH;
        else {
            String appname = getResources().getString(R.string.app_name).replace(" ", "-");
            output = LocalFileManager.DCIM + "/" + appname + "/";
        }

        // Builds a new task for each export. The popup is shown and is_show_popup is set so that
        // the later callbacks can dismiss it.
        mExportTask = null;
        mExportTask = new ExportVideoTask(exports, output, this);
        mExportTask.execute();
        mExportPop.showAtLocation(getView(), Gravity.CENTER, 0, 0);
        is_show_popup = true;
    }

    @Override
    public void onExportProgress(float progress) {
        // Passes each progress value straight to the export popup.
        mExportPop.update(progress);
    }

    @Override
    public void onExportResult(final int result, int converted, int hasconverted) {
        // 2: export canceled
        if (result == 2) {
            if (getEditMode()) {
                setEditMode(false);
            }
            mExportPop.dismiss();
            is_show_popup = false;
            return;
        }

        // Replaces "$1$" with converted and "$2$" with converted minus hasconverted; for example,
        // converted 5 and hasconverted 2 give 5 and 3.
        String ret = getString(R.string.mp4_convert_result);
        final StringBuffer formateReslut = new StringBuffer(ret.replace("$1$", "" + converted).replace("$2$",
                "" + (converted - hasconverted)));

        // The toast, the exit from edit mode and the popup dismissal wait 2000 ms on mHandler.
        // Codes 1 and 3 add a second line with the reason, and any other code shows only the
        // summary.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                switch (result) {
                case 1: // sdcard full
                    formateReslut.append("\r\n").append(getString(R.string.common_msg_sdcard_full));
                    break;
                case 3: // export error
                    formateReslut.append("\r\n").append(getString(R.string.mp4_msg_error));
                    break;
                default:
                    break;
                }

                showToast(formateReslut.toString());

                if (getEditMode()) {
                    setEditMode(false);
                }
                mExportPop.dismiss();
                is_show_popup = false;
            }
        }, 2000);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Picks two columns when the display is taller than it is wide and four otherwise, before
        // any configuration change arrives.
        if (getActivity().getWindowManager().getDefaultDisplay().getHeight() > getActivity().getWindowManager()
                .getDefaultDisplay().getWidth()) {
            mGrid.setNumColumns(2);
        } else {
            mGrid.setNumColumns(4);
        }

        // When createInstance gave no listener, a default one maps edit-mode requests onto
        // setEditMode.
        if (mListener == null) {
            setGridViewEventListener(new GridViewEventListener() {

                @Override
                public void onChangeEditMode(boolean editmode) {
                    setEditMode(editmode);
                }
            });
        }
    }

    @Override
    public void onActionShare() {
        super.onActionShare();
        ArrayList<Uri> imageUris = new ArrayList<Uri>();

        ArrayList<String> num = LocalFileManager.get(getActivity()).getSelectedVideos(mAdapter.getSelectSet());
        if (num == null || num.size() == 0) {
            return;
        }
        for (String file : num) {
            Uri uri = Uri.parse("file://" + file);
            imageUris.add(uri);
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        intent.setType("image/*");
        startActivityForResult(intent, 113);
    }
}
