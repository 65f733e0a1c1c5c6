package com.mm.widgets.wheel;

import java.util.List;

/**
 * The simple Array wheel adapter
 * 
 * @param <T>
 *            the element type
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

	/** The default items length */
	public static final int DEFAULT_LENGTH = -1;

	// items
	private List<T> items;
	// length
	private int length;

	/**
	 * Constructor
	 * 
	 * @param items
	 *            the items
	 */
	public ArrayWheelAdapter(List<T> items) {
		this(items, DEFAULT_LENGTH);
	}

	/**
	 * Constructor
	 * 
	 * @param items
	 *            the items
	 * @param length
	 *            the max items length
	 */
	public ArrayWheelAdapter(List<T> items, int length) {
		this.items = items;
		this.length = length;
	}

	@Override
	public String getItem(int index) {
		// An empty list gives null. An out-of-range index falls back to the last item, e.g. index
		// 7 of 3 items returns item 2.
		if(items.size() == 0){
			return null;
		}else{
			if (index >= 0 && index < items.size()) {
				return items.get(index).toString();
			} else {
				return items.get(items.size() - 1).toString();
			}
		}
	}

	@Override
	public int getItemsCount() {
		return items.size();
	}

	@Override
	public int getMaximumLength() {
		// The +1 adds one character of spacing. Once a positive length is stored, later calls
		// reuse it. An empty list leaves -1 and returns 0.
		if (length > 0) {
			return length + 1;
		}
		for (T item : items) {
			length = Math.max(length, item.toString().length());
		}
		return length + 1;
	}

}
