/*
 * Queries the recorded files of one channel over a time range through INetSDK, with up to three
 * attempts per page. Each file's times are clamped to the range, and files are optionally filtered
 * by record type. Results accumulate in the caller's list. A full page of 100 starts a recursive
 * query from the last file's end time, and three failed attempts clear the list and return false.
 */
package com.mm.buss.queryrecord;

import android.annotation.SuppressLint;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.logic.utility.TimeUtils;

import java.util.List;

public class QueryRecodServer {
    private static QueryRecodServer mInstance = null;
    private static final int MAX_RECORDS_SIZE = 100; // 最大录像查询文件容量

    public static QueryRecodServer instance() {
        if (mInstance == null) {
            mInstance = new QueryRecodServer();
        }
        return mInstance;
    }

    /**
     * 查询所有录像文件即使失败，也会重连3次,查询类型(-1:所有), 返回录像列表
     * 
     * @param rsList 查询结果列表
     * @param loginHandle 登录句柄
     * @param chnId 通道号
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param fileType 查询类型
     * @return 是否查询成功
     */
    @SuppressLint("UseValueOf")
    public boolean queryRecordFiles(List<NET_RECORDFILE_INFO> rsList, long loginHandle, int chnId, NET_TIME startTime,
            NET_TIME endTime, int fileType) {
        
        // 查询录像
        for(int i = 0; i<3; i++)
        {
            // New buffers are made on each attempt, because the SDK call fills these objects and
            // they are read back below.
            NET_RECORDFILE_INFO[] recordFiles = new NET_RECORDFILE_INFO[MAX_RECORDS_SIZE];
            for (int j = 0; j < recordFiles.length; j++) {
                recordFiles[j] = new NET_RECORDFILE_INFO();
            }

            Integer maxlen = new Integer(0);
            // The SDK is asked for record type 0 whatever fileType is; the fileType filter is
            // applied afterwards to the returned entries. A failed call moves on to the next
            // attempt without adding anything.
            if (!INetSDK.QueryRecordFile(loginHandle, chnId, 0, startTime, endTime, "", recordFiles, maxlen,
                    5000, false)) {
                continue;
            }
            for (int k = 0; k < maxlen.intValue(); k++) {
                // 处理可能出现的时间错误
                NET_RECORDFILE_INFO temp = recordFiles[k];
                // Clamping example: for a 10:00–12:00 query, a file spanning 09:50–12:10 is
                // reported as 10:00–12:00.
                if (TimeUtils.compareNetTime(startTime, temp.starttime) > 0) {
                    temp.starttime = startTime;
                }
                if (TimeUtils.compareNetTime(endTime, temp.endtime) < 0) {
                    temp.endtime = endTime;
                }

                // 根据条件过滤
                if (fileType == -1) {
                    rsList.add(temp);
                } else {
                    if (temp.nRecordFileType == fileType) {
                        rsList.add(temp);
                    }
                }
            }
            // 返回数达到最大查询容量时，从最后一个文件的结束时间继续查询
            if (maxlen.intValue() == recordFiles.length) {
                // Exactly 100 entries may mean more remain, so the next page starts at the last
                // entry's end time. Its result is returned, including a failure, which clears
                // every page collected so far.
                return queryRecordFiles(rsList, loginHandle, chnId, recordFiles[recordFiles.length - 1].endtime,
                        endTime, fileType);
            }
            return true;
        }
        
        rsList.clear();  // 失败3次就清除从前获得的数据
        return false;
    }
}
