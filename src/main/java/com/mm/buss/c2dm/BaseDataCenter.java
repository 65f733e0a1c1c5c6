/*
 * Base for push-message handlers: handleMessage stores the text, parses it into a PushMsgHolder
 * and, only when the holder says the message belongs here, has the subclass check its message
 * count and then show a notification built from the packaged, saved message.
 */
package com.mm.buss.c2dm;

import android.content.Context;

import com.mm.android.dahua.utility.LogHelper;

public abstract class BaseDataCenter implements IDataCenter{
    protected C2DMReciveListenter mListener = null;
    protected PushMsgHolder msgHolder ;
    protected String pushMsg;

    public BaseDataCenter() {
        LogHelper.d("push", "BaseDataCenter 构造方法", null);
        // Gives msgHolder a default value until the first message is parsed.
        msgHolder = new PushMsgHolder();
    }

    @Override
    public void handleMessage(Context context,String msg){

        pushMsg = msg;
        msgHolder = parsePushMsg(pushMsg);
        if(msgHolder.mIsBelong){
            checkMsgNum(context);
            showNotification(context,packageAndsavePushMsg(context));
        }
    }

    protected abstract PushMsgHolder parsePushMsg(String msg);

    protected abstract String packageAndsavePushMsg(Context context);
    protected abstract void checkMsgNum(Context context);
    protected abstract void showNotification(Context context,String content);
    public void setReciveListener(C2DMReciveListenter listener){
        mListener = listener;
    }
}
