/*
 * Wheel adapter that returns the strings of a list unchanged and treats a null list as empty.
 */
package com.mm.widgets.wheel;

import java.util.List;

public class StringWheelAdapter implements WheelAdapter{

    private List<String> mData;

    public StringWheelAdapter(List<String> s){
        mData = s;
    }

    @Override
    public String getItem(int index) {
        // Unlike ArrayWheelAdapter, the index is not clamped, so an index out of range throws from
        // the list.
        return mData == null ? null : mData.get(index);
    }

    @Override
    public int getItemsCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getMaximumLength() {
        // Always returns -1, the value WheelAdapter reserves for working out the length from the
        // items.
        return ArrayWheelAdapter.DEFAULT_LENGTH;
    }
}
