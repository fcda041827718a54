package com.belvidor.astroid.table;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.belvidor.astroid.NiceTextView;
import com.belvidor.astroid.R;
import com.belvidor.astroid.SpannableStringCollection;
import com.belvidor.astroid.interfaces.OnDialogItemClickedListener;

import java.util.List;

/**
 * Compound table view that inflates R.layout.tableview into itself and keeps references to the
 * scroll view, header, table and footer it contains.
 */
public class TableViewNew extends LinearLayout
{	public NiceTextView[][] field;
	private int verticalFieldPadding;
	public TableRow[] trObject;
	protected Context context;
	private int fieldGravity;
	protected boolean isVerticalScroll = true;
	private boolean boldHeaders = false;
	private LinearLayout.LayoutParams lpMM;
	
	protected boolean rowHeaderTopLeft = false;
	
	/** The names of the columns */
	private List<String> columnNames;
	
	/** The names of the rows - in a SpannableStringCollection for HTML formatting */
	protected SpannableStringCollection rowNames;
	
	protected int textStyleCell;
	protected int textStyleRowHeader;
	protected int textStyleColumnHeader;
	
	/** The linear layouts of all rows */
	private List<LinearLayout> rowNamesLinearLayout;
	
	/** These objects can be tagged to the rows */
	protected List<Object> rowTags;
	
	/** The maximum height of a row in pixels */
	private int maxRowHeightPixels = LinearLayout.LayoutParams.WRAP_CONTENT;
	
	private ScrollView scrollView;
	
	/** Title view */
	private TextView tvHeader; 
	
	TableLayout tableLayout;
	
	/** Footer */
	LinearLayout llFooter;
	
	private boolean enableDialog = false;
	
	private OnDialogItemClickedListener onDialogItemClickedListener;
	
	private int dialogItemsResId;
	
	private boolean stretchAllColumns = true;	

	public TableViewNew(Context context, AttributeSet attrs)
	{	super(context, attrs);
		this.context = context;
		// A LinearLayout skips its own onDraw by default; clearing this flag lets drawing done by
		// this view run.
		setWillNotDraw(false);
		 // Add content
		LayoutInflater.from(context).inflate(R.layout.tableview, this);
		
		
		// These lookups depend on the inflate call above; before it the child ids are not in this
		// view and findViewById returns null.
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		tvHeader = (TextView) findViewById(R.id.textViewHeader);
		tableLayout = (TableLayout) findViewById(R.id.tableLayout);
		llFooter = (LinearLayout) findViewById(R.id.linearLayoutFooter); 

		// Default vertical padding for the fields, set only after the child views exist.
		verticalFieldPadding = 3;
	}
	
	
}
