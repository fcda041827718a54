/*
 * Sets one numbered line of styled text, or hides every line.
 */
package com.belvidor.astroid.interfaces;

import android.text.Spanned;

public interface QuickInformationTextInterface
{
	public void setLine(int line, Spanned spannedText);
	public void hideAllLines();
}
