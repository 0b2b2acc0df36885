// Stand-in for com.bigkoo.pickerview.adapter.ArrayWheelAdapter of the Android-PickerView library,
// which no package registry serves. Written from its callers in this project.
package com.bigkoo.pickerview.adapter;

import java.util.List;

/**
 * The items a WheelView shows, from a list; each item shows as its String.valueOf.
 */
public class ArrayWheelAdapter<T> {

    private final List<T> mItems;

    public ArrayWheelAdapter(List<T> items) {
        mItems = items;
    }

    public int getItemsCount() {
        return mItems.size();
    }

    public T getItem(int index) {
        return mItems.get(index);
    }
}
