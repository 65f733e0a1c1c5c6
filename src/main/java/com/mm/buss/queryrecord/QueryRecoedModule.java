/*
 * Singleton entry point for remote record queries. queryRecord wraps its arguments in a
 * QueryRecordFileTask and starts it, and the result reaches the given OnQueryRecordResultListener
 * when the task finishes.
 */
package com.mm.buss.queryrecord;

import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.db.Channel;
import com.mm.db.Device;

import java.util.List;

public class QueryRecoedModule {

    private QueryRecoedModule() {
    }
    
    private static QueryRecoedModule mModule = null;
    
    /**
     * Creates the single instance lazily on first use, with no locking.
     */
    public static QueryRecoedModule instance()
    {
        if (mModule == null)
        {
            mModule = new QueryRecoedModule();
        }
        
        return mModule;
    }
    
    public interface QueryRecordCallback
    {
        /**
         * 获取设备远程录像结果回调
         * @param result 错误码
         * @param wndIndex 窗口编号
         * @param logicDevice 逻辑设备
         * @param recordFiles 查询到的远程录像文件列表
         */
        public void onQueryRecord(int result, int wndIndex, Device logicDevice, 
                int channelId, List<NET_RECORDFILE_INFO> recordFiles, int playbackStreamType);
    }
    
    public void queryRecord(int wndIndex, Device logicDevice, Channel channel, 
            NET_TIME startTime, NET_TIME endTime, int fileType,
            QueryRecordFileTask.OnQueryRecordResultListener callback)
    {
        // Each call creates and executes a new task; nothing is kept between queries.
        new QueryRecordFileTask(wndIndex, logicDevice, channel, 
                startTime, endTime, fileType, callback).execute();
    }
}
