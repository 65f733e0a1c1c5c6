/*
 * Handler contract for one raw push message string plus its Context.
 */
package com.mm.buss.c2dm;

import android.content.Context;

public interface IDataCenter
{
    public void handleMessage(Context context, String msg);
}
