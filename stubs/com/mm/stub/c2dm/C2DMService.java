/*
 * STAND-IN for Google's C2DM push service (the "com.google.android.gsf" service that hands out registration ids and
 * delivers push messages). The real service is Google's and is not here. It is reached through the host: the app's
 * C2DMessaging.register starts the service intent "com.google.android.c2dm.intent.REGISTER", which no component here
 * serves; the host (a test) hands that started intent to register(). Answers go back to the app the way Google's
 * C2DMBroadcastReceiver hands them on, through C2DMBaseReceiver.runIntentInService, which starts the app's receiver
 * service (C2DMReceiver) with a REGISTRATION or RECEIVE intent.
 */
package com.mm.stub.c2dm;

import android.content.Context;
import android.content.Intent;

import com.mm.buss.c2dm.C2DMBaseReceiver;
import com.mm.buss.c2dm.C2DMessaging;

public class C2DMService {

    private C2DMService() {
    }

    /** Answers a REGISTER request with a registration id (the same for the same app and sender); returns the id. */
    public static String register(Context context, Intent request) {
        check(request);
        String id = "standin-" + Integer.toHexString((context.getPackageName() + "/"
                + request.getStringExtra(C2DMessaging.EXTRA_SENDER)).hashCode());
        Intent answer = new Intent(C2DMBaseReceiver.REGISTRATION_CALLBACK_INTENT);
        answer.putExtra(C2DMBaseReceiver.EXTRA_REGISTRATION_ID, id);
        C2DMBaseReceiver.runIntentInService(context, answer);
        return id;
    }

    /** Answers a REGISTER request with an error, as the service does e.g. with "SERVICE_NOT_AVAILABLE". */
    public static void refuse(Context context, Intent request, String error) {
        check(request);
        Intent answer = new Intent(C2DMBaseReceiver.REGISTRATION_CALLBACK_INTENT);
        answer.putExtra(C2DMBaseReceiver.EXTRA_ERROR, error);
        C2DMBaseReceiver.runIntentInService(context, answer);
    }

    /** Delivers a push message (extra "msg", as the push server sends it) to the app. */
    public static void send(Context context, String message) {
        Intent answer = new Intent(C2DMBaseReceiver.C2DM_INTENT);
        answer.putExtra("msg", message);
        C2DMBaseReceiver.runIntentInService(context, answer);
    }

    private static void check(Intent request) {
        if (request == null || !C2DMessaging.REQUEST_REGISTRATION_INTENT.equals(request.getAction())) {
            throw new IllegalArgumentException("not a C2DM registration request: " + request);
        }
    }
}
