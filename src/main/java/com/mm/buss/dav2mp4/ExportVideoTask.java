/*
 * Converts a list of source video files into MP4 files in one destination folder on a background
 * thread, one file after another, and reports overall progress and one final result to an
 * ExportListener. doInBackground first sums the sizes of all inputs, then converts each file while
 * the inner converter listener turns per-file percentages into a share of all bytes. Converter
 * errors can end the export early, so the volatile mResultReported flag keeps a later result
 * report from onCancelled or onPostExecute from being sent as well.
 */
package com.mm.buss.dav2mp4;

import android.os.AsyncTask;
import android.util.Log;

import com.mm.Component.ConvertInterface;
import com.mm.Component.ConvertListener;

import java.io.File;
import java.util.ArrayList;

/**
 * <p>
 * Description:将dav文件转换为mp4视频
 * </p>
 * 
 */
public class ExportVideoTask extends AsyncTask<Integer, Integer, Integer> {
    
    /**
     * These are the values passed as failReason to onExportResult.
     */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_SD_FULL = 1;
    public static final int RESULT_CANCEL = 2;
    public static final int RESULT_NOT_SUPPORT = 3;
    private ExportListener mListener;
    private ConvertInterface mConvert;
    private ConvertListener mConvertListener;
    /**
     * Sum of the sizes of files already converted; it is the base for overall progress.
     */
    private double mConveredBytes;
    private double mTotalSize;
    private ArrayList<String> mPaths;
    private String mDstPath;
    /**
     * Index into mPaths and mFileSizeList of the file being converted, which the callbacks read to
     * find its size.
     */
    private int mCurIndex;
    private ArrayList<Long> mFileSizeList = new ArrayList<Long>();
    private boolean mHasNotSupFile = false;
    private int mTotalCount;
    private int mFailedCount;
    private volatile boolean mResultReported = false;
    
    public ExportVideoTask(ArrayList<String> paths, String dstPath, ExportListener listener) {
        mPaths = paths;
        mDstPath = dstPath;
        mConvert = new ConvertInterface();
        mConvertListener = new MyConvertListener();
        mListener = listener;
        mTotalCount = mPaths.size();
        mFailedCount = 0;
    }

    private class MyConvertListener extends ConvertListener{

        @Override
        public void notifyError(int errorID) {
            // Error 7 cancels the export and reports RESULT_SD_FULL; errors 5 and 6 count one
            // failed file; error 2 only marks an unsupported file, which later turns a success
            // report into RESULT_NOT_SUPPORT.
            switch (errorID) {
                case 7:
                    mResultReported = true;
                    cancel(true);
                    if (mListener != null) {
                        mListener.onExportResult(RESULT_SD_FULL, mTotalCount, mFailedCount);
                    }
                    break;
                case 5:
                case 6:
                    mFailedCount++;
                    // Only a failure on the last file reports here; earlier failures let the loop
                    // go on to the next file.
                    if (mCurIndex >= mPaths.size() - 1 && mListener != null) {
                        mResultReported = true;
                        if (mHasNotSupFile) {
                            mListener.onExportResult(RESULT_NOT_SUPPORT, mTotalCount, mFailedCount);
                        } else {
                            mListener.onExportResult(RESULT_SUCCESS, mTotalCount, mFailedCount);
                        }
                    }
                    break;
                case 2:
                    mHasNotSupFile = true;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void notifyPosition(int process) {
            Log.d("ExportVideo", "process= " + process);
            Log.d("ExportVideo", "curFileSize= " + mFileSizeList.get(mCurIndex));
            // Worked example: with sizes 100 and 300 (total 400), at 50 percent of the second file
            // this gives 100 + 300*50/100 = 250 bytes, and 250/400*100 = 62.5, truncated to 62.
            double mCurrentBytes = mConveredBytes + mFileSizeList.get(mCurIndex) * process / 100L;
            int curProgress = (int) (mCurrentBytes / mTotalSize * 100);
            Log.d("ExportVideo", "mCurrentBytes= " + mCurrentBytes + "   mTotalSize=" + mTotalSize);
            Log.d("ExportVideo", "curProgress= " + curProgress);
            publishProgress(curProgress);
        }

    }
    
    /**
     * Stops further files from starting and pauses the conversion in progress; onCancelled then
     * reports RESULT_CANCEL unless a result was already sent.
     */
    public void cancelTask(){
        this.cancel(true);
        mConvert.ConvertPause();
    }
    
    @Override
    protected Integer doInBackground(Integer... params) {
        mConveredBytes = 0;
        mCurIndex = 0;
        File fileDirectory = new File(mDstPath);
        if(!fileDirectory.exists()){
            fileDirectory.mkdirs();
        }
        // Sizes are gathered before any conversion, so progress is relative to the total of all
        // inputs.
        for(String s : mPaths){
            File file = new File(s);
            if(file.exists()){
                mTotalSize += file.length();
                mFileSizeList.add(file.length());
            } else {
                // keep sizes aligned with mPaths
                mFileSizeList.add(0L);
            }
        }
        for(String s : mPaths){
            if(isCancelled()){
                break;
            }
            // The output name is the file name without its folder and extension, for example
            // /x/rec.dav gives rec.
            String tempS = s.substring(s.lastIndexOf("/") + 1, s.lastIndexOf("."));
            mConvert.ConvertDavToMp4(mConvertListener, s, mDstPath, tempS);
            // The counters move on only after the conversion call returns, so position callbacks
            // during that call use the file at mCurIndex.
            mConveredBytes += mFileSizeList.get(mCurIndex);
            mCurIndex++;
        }
        return null;
    }
    @Override
    protected void onCancelled(Integer result) {
        // An error callback has already reported, so nothing more is sent.
        if (mResultReported) {
            return;
        }
        mListener.onExportResult(RESULT_CANCEL, mTotalCount, mFailedCount);
    }
    @Override
    protected void onPostExecute(Integer result) {
        if (mResultReported) {
            return;
        }
        if (mHasNotSupFile) {
            mListener.onExportResult(RESULT_NOT_SUPPORT, mTotalCount, mFailedCount);
        } else {
            mListener.onExportResult(RESULT_SUCCESS, mTotalCount, mFailedCount);
        }
    }
    @Override
    protected void onProgressUpdate(Integer... values) {
        // Progress that arrives after cancellation is dropped.
        if(!isCancelled()){
            mListener.onExportProgress(values[0]);
        }
    }
    public interface ExportListener{
        public void onExportProgress(float percent);
        public void onExportResult(int failReason, int totalCount, int failedCount);
    }
}
