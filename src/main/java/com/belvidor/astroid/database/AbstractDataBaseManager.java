/*
 * Abstract base class with only an empty no-argument constructor.
 */
package com.belvidor.astroid.database;

public abstract class AbstractDataBaseManager {
	
	public AbstractDataBaseManager(){
		
	}

}
