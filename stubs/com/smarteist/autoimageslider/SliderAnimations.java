/* Stand-in for com.smarteist.autoimageslider (see SliderViewAdapter): the page change animation. */
package com.smarteist.autoimageslider;

/**
 * Only one value exists here; the library's enum has many page transformations.
 */
public enum SliderAnimations {
    SIMPLETRANSFORMATION
}
