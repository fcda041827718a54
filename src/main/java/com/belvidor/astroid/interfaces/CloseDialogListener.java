/*
 * Listener contract with a single closeDialog callback and no arguments.
 */
package com.belvidor.astroid.interfaces;

public interface CloseDialogListener {
	
	public void closeDialog();

}
