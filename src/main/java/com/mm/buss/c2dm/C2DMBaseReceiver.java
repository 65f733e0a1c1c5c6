/*
 * Base IntentService for C2DM push. Callers hand intents to runIntentInService, which starts the
 * service class named by setC2DMReceiverName, so that name must be set first. onHandleIntent then
 * dispatches each intent on the service's worker thread. Registration results update the stored id
 * through C2DMessaging and answer the waiting listener; pushed messages go to the subclass's
 * onMessage.
 */
package com.mm.buss.c2dm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import java.io.IOException;

/**
 * C2DM推送服务基类：处理注册结果(REGISTRATION)与推送消息(RECEIVE)
 */
public abstract class C2DMBaseReceiver extends IntentService {

    public static final String REGISTRATION_CALLBACK_INTENT = "com.google.android.c2dm.intent.REGISTRATION";
    public static final String C2DM_INTENT = "com.google.android.c2dm.intent.RECEIVE";
    public static final String EXTRA_REGISTRATION_ID = "registration_id";
    public static final String EXTRA_UNREGISTERED = "unregistered";
    public static final String EXTRA_ERROR = "error";

    /**
     * Static and shared by all callers; holds the service class that runIntentInService targets.
     */
    private static String mReceiverName;

    public C2DMBaseReceiver(String senderId) {
        // IntentService uses this string only to name its worker thread.
        super(senderId);
    }

    /**
     * 设置处理C2DM消息的服务类名
     */
    public static void setC2DMReceiverName(String name) {
        mReceiverName = name;
    }

    /**
     * 把收到的C2DM意图交给设置的服务处理
     */
    public static void runIntentInService(Context context, Intent intent) {
        // Redirects the received intent itself, keeping its action and extras, to the named
        // service.
        intent.setClassName(context, mReceiverName);
        context.startService(intent);
    }

    protected abstract void onMessage(Context context, Intent intent);

    public abstract void onError(Context context, String errorId);

    public void onRegistered(Context context, String registrationId) throws IOException {
    }

    public void onUnregistered(Context context) {
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        // Intents with any other action are ignored.
        if (REGISTRATION_CALLBACK_INTENT.equals(intent.getAction())) {
            handleRegistration(context, intent);
        } else if (C2DM_INTENT.equals(intent.getAction())) {
            onMessage(context, intent);
        }
    }

    private void handleRegistration(Context context, Intent intent) {
        String registrationId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
        String error = intent.getStringExtra(EXTRA_ERROR);
        String unregistered = intent.getStringExtra(EXTRA_UNREGISTERED);
        // Checked in this order, so an intent carrying both unregistered and error is treated as
        // an unregistration and no listener is notified.
        if (unregistered != null) {
            C2DMessaging.clearRegistrationId(context);
            onUnregistered(context);
        } else if (error != null) {
            onError(context, error);
            // The waiting listener receives null on error.
            C2DMessaging.notifyRegistered(null);
        } else if (registrationId != null) {
            // The id is saved before onRegistered runs, and the listener is notified even when
            // onRegistered throws.
            C2DMessaging.setRegistrationId(context, registrationId);
            try {
                onRegistered(context, registrationId);
            } catch (IOException e) {
                e.printStackTrace();
            }
            C2DMessaging.notifyRegistered(registrationId);
        }
    }
}
