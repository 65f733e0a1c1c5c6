/*
 * Requests a C2DM registration id and keeps the result. register sends the request and remembers
 * one listener. C2DMBaseReceiver later calls setRegistrationId or clearRegistrationId to store the
 * id, and notifyRegistered to deliver it. The listener field is static, so only the most recent
 * register call receives the answer.
 */
package com.mm.buss.c2dm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * C2DM注册：向推送服务申请注册ID，注册ID保存在SharedPreferences "com.google.android.c2dm"
 */
public class C2DMessaging {

    public static final String REQUEST_REGISTRATION_INTENT = "com.google.android.c2dm.intent.REGISTER";
    public static final String EXTRA_SENDER = "sender";
    public static final String EXTRA_APPLICATION_PENDING_INTENT = "app";
    public static final String GSF_PACKAGE = "com.google.android.gsf";

    private static final String PREFERENCE = "com.google.android.c2dm";
    private static final String PREKEY = "dm_registration";
    private static final String PRETIME = "time";

    private static C2DMRegisterListenter mListener;

    /**
     * 申请注册ID，结果通过listener返回
     */
    public static void register(Context context, String senderId, C2DMRegisterListenter listener) {
        // Replaces any listener from an earlier call that has not been answered yet.
        mListener = listener;
        Intent intent = new Intent(REQUEST_REGISTRATION_INTENT);
        intent.setPackage(GSF_PACKAGE);
        // A PendingIntent created with this context, sent along so the registration service can
        // identify the requesting app.
        intent.putExtra(EXTRA_APPLICATION_PENDING_INTENT, PendingIntent.getBroadcast(context, 0, new Intent(), 0));
        intent.putExtra(EXTRA_SENDER, senderId);
        context.startService(intent);
    }

    public static String getRegistrationId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        return prefs.getString(PREKEY, "");
    }

    static void setRegistrationId(Context context, String registrationId) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE).edit();
        editor.putString(PREKEY, registrationId);
        // Stores the save time next to the id; commit writes both synchronously.
        editor.putLong(PRETIME, System.currentTimeMillis());
        editor.commit();
    }

    static void clearRegistrationId(Context context) {
        // Clearing overwrites the id rather than removing the key, and also updates the saved
        // time.
        setRegistrationId(context, "");
    }

    static void notifyRegistered(String registrationId) {
        // Taken and cleared before the call, so each listener is answered at most once. A listener
        // that registers again from inside its callback is not wiped.
        C2DMRegisterListenter listener = mListener;
        mListener = null;
        if (listener != null) {
            listener.onGetRegisiterIdResult(registrationId);
        }
    }
}
