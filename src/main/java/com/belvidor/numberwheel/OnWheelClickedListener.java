/*
 * Callback that a WheelView calls on a tap, before it scrolls the tapped item to the middle.
 */
package com.belvidor.numberwheel;

/**
 * Told by a WheelView when one of its items is tapped; itemIndex is the index of the tapped item.
 */
public interface OnWheelClickedListener {

    void onItemClicked(WheelView wheel, int itemIndex);
}
