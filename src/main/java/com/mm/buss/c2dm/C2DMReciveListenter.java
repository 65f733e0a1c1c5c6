/*
 * Callback with no arguments; BaseDataCenter stores one via setReciveListener.
 */
package com.mm.buss.c2dm;

/**
 * 推送服务接收推送消息回调接口
 */
public interface C2DMReciveListenter {
    public void onReceive();
}
