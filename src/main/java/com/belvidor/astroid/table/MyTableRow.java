/*
 * Base table row that inflates a shared row layout into itself and keeps its constructor values so
 * subclasses can build companion rows. Fields added through addField are both remembered in a list
 * and shown as child views. The date-position callback does nothing here and is left for
 * subclasses to override.
 */
package com.belvidor.astroid.table;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TableRow;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.interfaces.DatePositionObserver;

import java.util.ArrayList;

public abstract class MyTableRow extends TableRow implements DatePositionObserver {

	protected Context context;
    protected AttributeSet attrs;
    protected DatePositionModel model;
    protected DatePositionController controller;
	protected CelestialObject celestialObject;
    protected ArrayList<TableField> tableFields = new ArrayList<TableField>();
	
	public MyTableRow(Context context, AttributeSet attrs,
                      CelestialObject celestialObject, DatePositionModel model, DatePositionController controller) {
		super(context, attrs);
		
		LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this row as the root attaches the inflated layout's views as children before any
        // field view is added.
        inflater.inflate(R.layout.tablerow, this);
		
		// Kept so subclasses can reuse them, as a header row does.
		this.context = context;
        this.attrs = attrs;
        this.model = model;
        this.controller = controller;
		this.celestialObject = celestialObject;
	}
	
	/**
	 * Field views follow any inflated children, so call order sets column order.
	 */
	public void addField(TableField tableField) {
		tableFields.add(tableField);
		addView(tableField.getView());
	}

    @Override
    public void onDatePositionChanged(Context context, DatePosition datePosition) {
        // implement in subclass to listen for changes
    }
}
