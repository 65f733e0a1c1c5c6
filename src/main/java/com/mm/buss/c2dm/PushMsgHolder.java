/*
 * Plain data holder for one parsed push message; BaseDataCenter only notifies when mIsBelong is
 * true.
 */
package com.mm.buss.c2dm;

public class PushMsgHolder
{
    public boolean mIsBelong;
    public String  mCallID;
    public String  mTarget;
    public String  mStrAlarmType;
    public String  mStrDevName;
    public String  mStrDateTime;// 时间
    public String  mStrUID;// 序列号
    public String  mStrChnNum;// 报警通道
    public String  mSenseMethod;// 触发方法
    public int     mDeviceId;//数据库中设备的ID
}
