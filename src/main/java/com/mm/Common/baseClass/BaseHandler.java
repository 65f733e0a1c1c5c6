/*
 * Handler that forwards each message to a weakly held listener, so it does not keep that listener
 * alive. Once the listener is collected, messages are dropped.
 */
package com.mm.common.baseClass;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class BaseHandler extends Handler {

    WeakReference<IMessageHandler> ref;

    public BaseHandler(IMessageHandler listener) {
        ref = new WeakReference<IMessageHandler>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        if (ref != null && ref.get() != null) {
            ref.get().onHandleMessage(msg);
        }
    }
}
