/*
 * Callback interface with one method that receives a selected integer value.
 */
package com.belvidor.astroid;

public interface SelectedValueSetter {

    public void setValue(int value);

}
