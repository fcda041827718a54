/*
 * Callback that a WheelView calls once for each change of its current item, from its
 * changeCurrentItem.
 */
package com.belvidor.numberwheel;

/**
 * Told by a WheelView each time its current item changes, by dragging, flinging, tapping or
 * setCurrentItem. oldValue and newValue are item indexes, not the values shown.
 */
public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
