package com.belvidor.astroid.interfaces;

/**
 * Registered with the sky view model through registerLockObjectObserver.
 */
public interface LockObjectObserver
{
	/**
	 * onObjectLocked is called when an object was locked or unlocked by user.
	 * 
	 * @param lock true means lock, otherwise unlock
	 */
	public abstract void onObjectLocked(boolean lock);
}
