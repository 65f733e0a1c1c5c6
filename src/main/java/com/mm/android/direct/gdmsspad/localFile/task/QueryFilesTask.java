/*
 * Runs one refresh of the local file manager's lists on a background thread. The type given at
 * construction chooses a photo, video or full refresh. Once the refresh completes, the listener is
 * called on the main thread.
 */
package com.mm.android.direct.gdmsspad.localFile.task;

import android.os.AsyncTask;

import com.mm.android.direct.gdmsspad.localFile.LocalFileManager;

/**
 * Re-reads the local snapshot ("photo"), record ("video") or both lists off the main thread.
 */
public class QueryFilesTask extends AsyncTask<Integer, Integer, Void> {

    public interface OnFilePathsUpdated {
        void onFilePathUpdated();
    }

    private final LocalFileManager mManager;
    private final String mType;
    private final OnFilePathsUpdated mListener;

    public QueryFilesTask(LocalFileManager manager, OnFilePathsUpdated listener) {
        // With no type, doInBackground takes the else branch and refreshes both lists.
        this(manager, null, listener);
    }

    public QueryFilesTask(LocalFileManager manager, String type, OnFilePathsUpdated listener) {
        mManager = manager;
        mType = type;
        mListener = listener;
    }

    @Override
    protected Void doInBackground(Integer... params) {
        if ("photo".equals(mType)) {
            mManager.updatePhotoData();
        } else if ("video".equals(mType)) {
            mManager.updateVideoData();
        } else {
            mManager.updateData();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (mListener != null) {
            mListener.onFilePathUpdated();
        }
    }
}
