/*
 * Maps wheel indexes to a range of integers by adding minValue and formats every value with one
 * pattern. getIndexFromValue and getValueFromIndex convert both ways without checking bounds.
 */
package com.belvidor.numberwheel;

import android.content.Context;

/**
 * Items are the integers minValue to maxValue, shown with a String.format pattern such as "%02d".
 * Item index 0 is minValue.
 */
public class NumericWheelAdapter implements WheelView.WheelAdapter {

    protected int minValue;
    protected int maxValue;

    private final String format;

    /**
     * The wheel is made wide enough for this value, e.g. 58 for minutes or 2000 for years.
     */
    private final int widestValue;

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format, int widestValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
        this.widestValue = widestValue;
    }

    @Override
    public int getItemsCount() {
        // Both ends are included, so 1 to 31 gives 31 items.
        return maxValue - minValue + 1;
    }

    @Override
    public CharSequence getItemText(int index) {
        // For example, min 0, "%02d" and index 5 give "05".
        return String.format(format, getValueFromIndex(index));
    }

    @Override
    public CharSequence getWidestText() {
        return String.format(format, widestValue);
    }

    public int getIndexFromValue(int value) {
        // A value outside the range gives an index outside the adapter; WheelView.setCurrentItem
        // then clamps it to the first or last item.
        return value - minValue;
    }

    public int getValueFromIndex(int index) {
        return minValue + index;
    }

    public int getCurrentValue(WheelView wheelView) {
        return getValueFromIndex(wheelView.getCurrentItem());
    }
}
