/*
 * Contract for backup and restore with a Context, each returning a boolean.
 */
package com.belvidor.astroid.interfaces;

import android.content.Context;

public interface BackupRestoreInterface {
	
	public boolean backup(Context context);

	public boolean restore(Context context);
}
