/*
 * Keeps a Context and satisfies BackupRestoreInterface with backup and restore that do nothing and
 * report false.
 */
package com.belvidor.astroid.database;

import android.content.Context;

import com.belvidor.astroid.interfaces.BackupRestoreInterface;

public class DataBaseManager implements BackupRestoreInterface {

	protected Context context;
	
	public DataBaseManager(Context context)
	{
		this.context = context;
	}
	@Override
	public boolean backup(Context context) {
		
		return false;
	}

	@Override
	public boolean restore(Context context) {
		
		return false;
	}

}
