/*
 * Takes a numbered fragment event with bundle data and the sender's id.
 */
package com.mm.common.baseClass;

import android.os.Bundle;

public interface IEventHandler {
	void handleFragmentEvent(int event, Bundle data, int fromFragmentId);
}
