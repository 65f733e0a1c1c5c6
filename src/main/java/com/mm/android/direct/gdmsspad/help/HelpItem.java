/*
 * One help list entry from the XML; copyObj returns a new object with the same three field values.
 */
package com.mm.android.direct.gdmsspad.help;

public class HelpItem{
	public String id;
	public int titleID;
	public String helpFileName;
	
	public HelpItem copyObj(){
		HelpItem item = new HelpItem();
		item.id = id;
		item.titleID = titleID;
		item.helpFileName = helpFileName;
		return item;
	}
}
