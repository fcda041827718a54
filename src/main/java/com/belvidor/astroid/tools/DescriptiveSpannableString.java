/*
 * A SpannableString that pairs display text with a help string resource id. The TableField
 * constructors render the field's name resource from HTML and keep the Context. getHelpText later
 * uses that Context to resolve the help id. helpResId stays -1 when no id is given, and hasHelp
 * treats any negative id as meaning there is no help.
 */
package com.belvidor.astroid.tools;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;

import com.belvidor.astroid.table.TableField;

/**
 * DescriptiveSpannableString stores a helpResId, which contains a long description for this object.
 */
public class DescriptiveSpannableString extends SpannableString {
	private int helpResId = -1;
	private Context context;

	public DescriptiveSpannableString(Context context, TableField field) {
		super(Html.fromHtml(context.getString(field.getNameResId())));

		helpResId = field.getHelpResId();
		this.context = context;
	}

	/**
	 * showInteger is passed to getNameResId, which picks which name resource becomes the text.
	 */
	public DescriptiveSpannableString(Context context, TableField field, boolean showInteger) {
		super(Html.fromHtml(context.getString(field.getNameResId(showInteger))));

		helpResId = field.getHelpResId();
		this.context = context;
	}

	public DescriptiveSpannableString(CharSequence text, int helpResId) {
		super(text);

		this.helpResId = helpResId;
	}

	public DescriptiveSpannableString(CharSequence text) {
		super(text);
	}

	public int getHelpResId() {
		return helpResId;
	}

	/**
	 * Relies on the Context stored by the TableField constructors. The constructors that take only
	 * text set no Context.
	 */
	public Spanned getHelpText() {
		return Html.fromHtml(context.getString(helpResId));
	}
	
	public boolean hasHelp() {
		return (helpResId >= 0);
	}
}
