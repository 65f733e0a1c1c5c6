/*
 * Lets a fragment pass a numbered event and bundle to its activity.
 */
package com.mm.common.baseClass;

import android.os.Bundle;

public interface IEventSender {
	void sendToActivity(int event, Bundle data, int fromFragmentId);
}
