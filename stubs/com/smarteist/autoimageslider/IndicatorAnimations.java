/* Stand-in for com.smarteist.autoimageslider (see SliderViewAdapter): the page indicator's animation. */
package com.smarteist.autoimageslider;

/**
 * Only WORM exists here; the library's enum offers more indicator animations.
 */
public enum IndicatorAnimations {
    WORM
}
