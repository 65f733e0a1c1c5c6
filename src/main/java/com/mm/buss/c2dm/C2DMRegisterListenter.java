/*
 * Callback that receives a registration id string as its result.
 */
package com.mm.buss.c2dm;

public interface C2DMRegisterListenter {
    public void onGetRegisiterIdResult(String regId);
}
