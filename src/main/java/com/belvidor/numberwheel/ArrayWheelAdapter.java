/*
 * Supplies a WheelView with the entries of an array, each shown through String.valueOf, and with
 * one chosen entry as the text whose width is measured.
 */
package com.belvidor.numberwheel;

import android.content.Context;

/**
 * Items are the entries of an array, shown with toString.
 */
public class ArrayWheelAdapter<T> implements WheelView.WheelAdapter {

    private final T[] items;

    /**
     * The wheel is made wide enough for this item, e.g. 8 ("September") for the month names.
     */
    private final int widestIndex;

    public ArrayWheelAdapter(Context context, T[] items, int widestIndex) {
        this.items = items;
        this.widestIndex = widestIndex;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public CharSequence getItemText(int index) {
        // String.valueOf shows a null entry as "null" instead of throwing.
        return String.valueOf(items[index]);
    }

    @Override
    public CharSequence getWidestText() {
        // An index outside the array gives empty text, so the wheel's width then comes only from
        // its margin and padding.
        if (widestIndex >= 0 && widestIndex < items.length) {
            return String.valueOf(items[widestIndex]);
        }
        return "";
    }
}
