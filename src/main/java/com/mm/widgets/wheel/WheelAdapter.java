package com.mm.widgets.wheel;

/**
 * Wheel adapter interface
 */
public interface WheelAdapter {

	/**
	 * Gets items count
	 * 
	 * @return the count of wheel items
	 */
	public int getItemsCount();

	/**
	 * Gets a wheel item by index.
	 * 
	 * @param index
	 *            the item index
	 * @return the wheel item text or null
	 */
	public String getItem(int index);

	/**
	 * Gets maximum item length. It is used to determine the wheel width. If
	 * length is -1 then calculate length of the longest item automatically. If
	 * any positive value is returned then the wheel will resize to
	 * match
	 * 
	 * @return the maximum item length or -1
	 */
	public int getMaximumLength();
}
