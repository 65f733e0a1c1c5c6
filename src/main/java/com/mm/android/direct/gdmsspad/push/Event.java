/*
 * Holds a boolean flag that setEvent sets and resetEvent clears, each write made under the
 * object's own lock.
 */
package com.mm.android.direct.gdmsspad.push;

public class Event {
	public boolean bSet = false;

	public Event(boolean bSet) {
		synchronized(this){
			this.bSet = bSet;
		}
	}

	public void setEvent(){
		synchronized(this){
			bSet = true;
		}
	}
	
	public void resetEvent(){
		synchronized(this){
			bSet = false;
		}
	}
}
