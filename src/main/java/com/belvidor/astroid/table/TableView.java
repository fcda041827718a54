/*
 * Builds a scrollable grid inside a ScrollView: a header row of column names, then one TableRow
 * per row name. Each data row has a row-name cell and one text cell per column. Callers first
 * adjust the setters, since cells and padding read those fields only while setLayout or
 * setLayoutLL builds the table. Then they fill cells through setField. Row 0 of trObject, field
 * and the row-tag list is always the header slot, so data row i lives at index i + 1.
 * Long-clicking a header cell cycles a per-column sort flag, repaints the header backgrounds and
 * notifies the sort listener; every draw reports the scroll window to the scroll listener.
 */
package com.belvidor.astroid.table;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.NiceTextView;
import com.belvidor.astroid.R;
import com.belvidor.astroid.SpannableStringCollection;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.Coordinates3D;
import com.belvidor.astroid.astronomy.Ephemeris;
import com.belvidor.astroid.draw.CalendarDayTitleItem;
import com.belvidor.astroid.interfaces.OnDialogItemClickedListener;
import com.belvidor.astroid.tools.DescriptiveSpannableString;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * Indexes used throughout: row 0 is the column-header row and rows from 1 up are data rows. Column
 * c of field matches column name c, and the row-name layout occupies the first cell of each
 * TableRow ahead of the fields.
 */
public class TableView extends ScrollView {

    /**
     * Sort states stored per column in sortFlags; a long-click moves OFF to ASC, ASC to DESC and
     * DESC back to ASC.
     */
    public static final int SORT_OFF = 0;
    public static final int SORT_ASC = 1;
    public static final int SORT_DESC = 2;
    protected Context context;
    protected SpannableStringCollection columnNames;
    protected boolean isViewFields = false;
    /**
     * Sized while the table is built; entries below startRow stay null when the header row is
     * skipped.
     */
    public TableRow[] trObject;
    public NiceTextView[][] field;
    protected boolean isVerticalScroll = true;
    /**
     * Holds one tag per table row, including the leading dummy entry for the header row.
     */
    protected List<Object> rowTags = new ArrayList<Object>();
    protected SpannableStringCollection rowNames;
    protected int textStyleColumnHeader;
    protected int textStyleRowHeader;
    protected int textStyleCell;
    /**
     * When true, row names are not placed in their rows; consecutive rows are grouped under
     * calendar title items instead.
     */
    protected boolean rowHeaderTopLeft = false;
    protected AttributeSet attrs;
    private boolean enableDialog = false;
    private TextView tvHeader;
    private TableLayout tableLayout;
    private LinearLayout llMain;
    private LinearLayout llFooter;
    private LinearLayout llProgressBar;
    private int dialogItemsResId;
    private OnDialogItemClickedListener onDialogItemClickedListener;
    private float layoutCellWeight = 0f;
    private int horizontalFieldPadding;
    private int verticalFieldPadding;
    private int fieldGravity;
    private List<LinearLayout> rowNamesLinearLayout = new ArrayList<LinearLayout>();
    private LayoutParams lpMM;
    private boolean stretchAllColumns = true;
    private boolean boldHeaders = false;
    /**
     * Used as both width and height of the row icons, so icons are square; WRAP_CONTENT lets them
     * size to their image.
     */
    private int maxRowHeightPixels = LayoutParams.WRAP_CONTENT;
    private OnScrollListener onScrollListener;
    private GestureDetector gestureScanner;
    /**
     * Either 0 or 1: it is 1 when the first column name is empty, so the header row is never
     * built.
     */
    private int startRow;
    private boolean isNoColums = false;
    private boolean showIcons = true;
    /**
     * Row count including the header slot, kept so setRowTags can re-tag the same rows later.
     */
    private int rowNamesLinearLayoutSize;
    private boolean autoColor = false;
    private OnSortColumnListener onSortColumnListener;
    /**
     * Grows by one entry per column in each drawHeaderRow call; getSortFlag and the long-click
     * handler index it by column.
     */
    private List<Integer> sortFlags = new ArrayList<Integer>();
    private boolean isHeaderTextVisible = true;

    public TableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.attrs = attrs;
        LayoutInflater.from(context).inflate(R.layout.tableview, this);
        // Lets onDraw run, and onDraw is what drives the scroll listener callback.
        setWillNotDraw(false);
        this.tvHeader = (TextView) findViewById(R.id.textViewHeader);
        this.tableLayout = (TableLayout) findViewById(R.id.tableLayout);
        this.llMain = (LinearLayout) findViewById(R.id.linearLayoutMain);
        this.llFooter = (LinearLayout) findViewById(R.id.linearLayoutFooter);
        this.llProgressBar = (LinearLayout) findViewById(R.id.linearLayoutProgressBar);
        initialize();
    }

    public void showEmptyTableMessage() {
        setHeader(R.string.AllObjectsFilteredOut);
    }

    public void setTextStyleColumnHeader(int textStyleColumnHeader) {
        this.textStyleColumnHeader = textStyleColumnHeader;
    }

    /**
     * Resets layout options to defaults, and clear calls it too. Fields such as showIcons,
     * autoColor, sortFlags, isHeaderTextVisible and the scroll and gesture hooks are not touched,
     * so they survive a clear.
     */
    public void initialize() {
        //Default settings:
        isViewFields = false;
        isVerticalScroll = true;
        rowHeaderTopLeft = false;
        enableDialog = false;
        stretchAllColumns = true;
        boldHeaders = false;
        isNoColums = false;
        maxRowHeightPixels = LayoutParams.WRAP_CONTENT;
        horizontalFieldPadding = 0;
        verticalFieldPadding = 3;
        layoutCellWeight = 0f;
        fieldGravity = Gravity.CENTER_HORIZONTAL;

        textStyleRowHeader = R.style.TextViewTableRowHeader;
        textStyleColumnHeader = R.style.TextViewTableColumnHeader;
        textStyleCell = R.style.TextViewTableCell;

        lpMM = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Returns right after resetting options if no table has been built yet. Because enableDialog
     * is reset here, setDialog must be called again after a clear.
     */
    public void clear() {
        initialize();

        if (columnNames == null) {
            return;
        }

        rowTags.clear();
        rowNamesLinearLayout.clear();

        columnNames.clear();

        onSortColumnListener = null;

        tvHeader.setVisibility(View.GONE);
        tvHeader.setText("");
        tableLayout.removeAllViews();

        llFooter.removeAllViews();
    }

    /**
     * Writes into column 0 of the row found for tableField; the + 1 skips the header row, so a
     * field at index 2 lands in field[3][0].
     */
    public void setField(TableField tableField, Object fieldValue) {
        tableField.setText(field[rowNames.getFieldIndex(tableField) + 1][0], fieldValue);
    }

    public void setField(TableField tableField, Object fieldValue, View.OnClickListener onClickListener) {
        tableField.setText(field[rowNames.getFieldIndex(tableField) + 1][0], fieldValue, onClickListener);
    }

    /**
     * The tag is set before the text so the click listener attached by setText can read it from
     * the view.
     */
    public void setField(TableField tableField, Object fieldValue, View.OnClickListener onClickListener, Object tag) {
        field[rowNames.getFieldIndex(tableField) + 1][0].setTag(tag);
        tableField.setText(field[rowNames.getFieldIndex(tableField) + 1][0], fieldValue, onClickListener);
    }


    public void setField(TableField tableField, double fieldValue) {
        tableField.setText(field[rowNames.getFieldIndex(tableField) + 1][0], fieldValue);
    }

    public void setField(TableField tableField, double fieldValue, boolean superscriptDegree) {
        tableField.setText(field[rowNames.getFieldIndex(tableField) + 1][0], fieldValue, superscriptDegree);
    }

    /**
     * Row index is offset past the header, while the column index is used directly because columns
     * have no dummy slot.
     */
    public void setField(TableField rowTableField, TableField columnTableField, float fieldValue) {
        rowTableField.setText(field[rowNames.getFieldIndex(rowTableField) + 1][columnNames.getFieldIndex(columnTableField)], fieldValue);
    }

    /**
     * The table is emptied first; setLayoutLL hides the progress bar again once a new table is
     * built.
     */
    public void showProgressBar() {
        clear();
        llProgressBar.setVisibility(View.VISIBLE);
    }

    public void setStretchAllColumns(boolean isStretchAllColumns) {
        stretchAllColumns = isStretchAllColumns;
    }

    public void setVerticalFieldPadding(int verticalFieldPadding) {
        this.verticalFieldPadding = verticalFieldPadding;
    }

    public void setCellGravity(int cellGravity) {
        fieldGravity = cellGravity;
    }

    public void setVerticalScroll(boolean isVerticalScroll) {
        this.isVerticalScroll = isVerticalScroll;
    }

    /**
     * Counts the dummy header entry as well, so a table with 5 data rows reports 6.
     */
    public int getNumRows() {
        return rowNamesLinearLayout.size();
    }

    public int getNumCols() {
        return columnNames.size();
    }

    public TableRow[] getTrObject() {
        return trObject;
    }

    private TextView getRowHeaderTextView(DescriptiveSpannableString newRowName) {
        NiceTextView newTextView = new NiceTextView(context, null);
        newTextView.setText(newRowName);
        newTextView.setTextAppearance(context, textStyleRowHeader);
        if (boldHeaders)
            newTextView.setTypeface(null, Typeface.BOLD);
        newTextView.setGravity(Gravity.CENTER_VERTICAL);
        newTextView.setPadding(2, 0, 0, 0);
        newTextView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        return newTextView;
    }

    /**
     * Builds one horizontal layout per row name, with optional icons and the name text, and stores
     * the names in rowNames for setField lookups. drawableIDs and hoveringIconsDrawableIDs are
     * read at the same index as each name, so when given they must be at least as long as
     * newRowNames.
     */
    private List<LinearLayout> convertRowStringToView(SpannableStringCollection newRowNames, List<Integer> drawableIDs, List<Integer> hoveringIconsDrawableIDs) {
        List<LinearLayout> newRowNamesLinearLayout = new ArrayList<LinearLayout>();
        rowNames = newRowNames;

        int i = 0;
        for (DescriptiveSpannableString newRowName : rowNames) {
            LinearLayout ll = new LinearLayout(this.context);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            ll.setGravity(Gravity.CENTER_VERTICAL);
            ll.setPadding(2, verticalFieldPadding, 2, verticalFieldPadding);
            ll.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            // Icons are only added when drawableIDs is given; the hovering list alone adds
            // nothing.
            if (showIcons) {
                if (drawableIDs != null) {

                    ImageView iv1;

                    // An ID of -1 means this row has no main icon, and no ImageView is added for
                    // it.
                    if (drawableIDs.get(i) != -1) {
                        iv1 = new ImageView(context);
                        iv1.setLayoutParams(new LinearLayout.LayoutParams(maxRowHeightPixels, maxRowHeightPixels));
                        iv1.setImageResource(drawableIDs.get(i));
                        iv1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        iv1.setPadding(0, 0, 2, 0);
                        ll.addView(iv1);
                    }

                    ImageView iv2;

                    // A hovering entry of -1 or a null hovering list adds no second view.
                    if ((hoveringIconsDrawableIDs != null) && (hoveringIconsDrawableIDs.get(i) != -1)) {
                        iv2 = new ImageView(context);
                        iv2.setLayoutParams(new LinearLayout.LayoutParams(maxRowHeightPixels, maxRowHeightPixels));
                        // When both IDs are equal the second view is added without an image, so it
                        // only reserves icon space and the picture is not shown twice.
                        if (!drawableIDs.get(i).equals(hoveringIconsDrawableIDs.get(i)))
                            iv2.setImageResource(hoveringIconsDrawableIDs.get(i));
                        iv2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        iv2.setPadding(2, 0, 2, 0);

                        ll.addView(iv2);
                    }
                }
            } else {
                // This row's layout has already been padded, so the value of 10 applies from the
                // next row and to every cell built later.
                this.setVerticalFieldPadding(10);
            }

            // In top-left mode the row name appears only through the title items added in
            // setLayoutLL.
            if (!rowHeaderTopLeft) {
                ll.addView(getRowHeaderTextView(newRowName));
            }

            newRowNamesLinearLayout.add(ll);

            i++;
        }
        return newRowNamesLinearLayout;
    }

    /**
     * Mutates the caller's list by inserting the header placeholder. Data row i then sits at index
     * i + 1, in step with trObject and field.
     */
    private void setRowColumns(List<LinearLayout> newRowNamesLinearLayout, SpannableStringCollection newColumnNames) {
        rowNamesLinearLayout = newRowNamesLinearLayout;
        columnNames = newColumnNames;
        rowNamesLinearLayout.add(0, new LinearLayout(context));        //dummy table row field
    }


    public SpannableStringCollection getColumnNames() {
        return columnNames;
    }

    public void setColumnNames(SpannableStringCollection newColumnNamesLL) {
        columnNames = newColumnNamesLL;
    }

    /**
     * Out-of-range indexes are ignored. The header cell is updated right away, so the table must
     * already be built with a header row.
     */
    public void setColumnName(int index, String newColumnName) {
        if ((index >= 0) && (index < columnNames.size())) {
            columnNames.set(index, newColumnName);
            field[0][index].setText(columnNames.get(index));
        }
    }

    public TextView getField(int r, int c) {
        return field[r][c];
    }


    /**
     * Tags each row with its own position before the dummy is prepended. For three rows the tags
     * become 0, 1, 2, and then 0, 0, 1, 2, so table row r carries data index r - 1.
     */
    public void setLayoutLL(List<LinearLayout> newRowNamesLinearLayout, SpannableStringCollection newColumnNames, int textStyleRowHeader, int textStyleCell) {
        this.textStyleRowHeader = textStyleRowHeader;

        rowTags = new ArrayList<Object>();
        for (int i = 0; i < newRowNamesLinearLayout.size(); i++)
            rowTags.add(i);

        setLayoutLL(newRowNamesLinearLayout, newColumnNames, rowTags, textStyleRowHeader, textStyleCell);
    }

    /**
     * With no row names the previous table is left in place and only the empty-table message is
     * shown.
     */
    public void setLayout(SpannableStringCollection newRowNames, SpannableStringCollection newColumnNames, int textStyleRowHeader, int textStyleCell, List<Integer> drawableIDs, List<Integer> hoveringIconsDrawableIDs) {
        if (newRowNames.size() == 0) {
            showEmptyTableMessage();
            return;
        }

        this.textStyleRowHeader = textStyleRowHeader;

        rowNamesLinearLayout = convertRowStringToView(newRowNames, drawableIDs, hoveringIconsDrawableIDs);
        setLayoutLL(rowNamesLinearLayout, newColumnNames, textStyleRowHeader, textStyleCell);
    }

    /**
     * Unlike the other setLayout, this overload has no empty-list check. newRowTags gets the dummy
     * entry inserted by setLayoutLL.
     */
    public void setLayout(SpannableStringCollection newRowNames, SpannableStringCollection newColumnNames, List<Object> newRowTags, int textStyleRowHeader, int textStyleCell, List<Integer> drawableIDs, List<Integer> hoveringIconsDrawableIDs) {
        this.textStyleRowHeader = textStyleRowHeader;

        rowNamesLinearLayout = convertRowStringToView(newRowNames, drawableIDs, hoveringIconsDrawableIDs);
        setLayoutLL(rowNamesLinearLayout, newColumnNames, newRowTags, textStyleRowHeader, textStyleCell);
    }


    /**
     * Builds the whole table from already-made row-name layouts. A null tag list becomes all
     * zeros, one per row.
     */
    public void setLayoutLL(List<LinearLayout> newRowNamesLinearLayout, SpannableStringCollection newColumnNames, List<Object> newRowTags, int textStyleRowHeader, int textStyleCell) {
        llProgressBar.setVisibility(View.GONE);
        this.textStyleRowHeader = textStyleRowHeader;
        this.textStyleCell = textStyleCell;

        if (newRowTags == null) {
            newRowTags = new ArrayList<Object>();
            for (LinearLayout row : newRowNamesLinearLayout)
                newRowTags.add(0);
        }
        // Inserts the header placeholder into the caller's list, so tag r belongs to table row r.
        newRowTags.add(0, 0); //Dummy table row field

        // After this call newRowNamesLinearLayout already contains the dummy, so its size counts
        // the header row too.
        setRowColumns(newRowNamesLinearLayout, newColumnNames);

        //Allocate a row instance for each row:
        trObject = new TableRow[newRowNamesLinearLayout.size() + 1];

        //Allocate a cell instance for row and column:
        if (isViewFields) {
            // Only the header row of cells is allocated in this mode.
            int[] dimensions = new int[]{1, newColumnNames.size()};
            field = (NiceTextView[][]) Array.newInstance(NiceTextView.class, dimensions);
        } else {
            // One row of cells per table row, the header included, and one column per column name.
            int[] dimensions = new int[]{newRowNamesLinearLayout.size() + 1, newColumnNames.size()};
            field = (NiceTextView[][]) Array.newInstance(NiceTextView.class, dimensions);
        }

        //If the first column name is empty do not show it:
        if (newColumnNames.get(0).length() == 0)
            startRow = 1;    //New title row will not be added
        else {
            // Checked before the name is blanked, so the header row is still built with startRow
            // 0.
            if (newColumnNames.get(0).equals("VIS")) {
                newColumnNames.set(0, "");
            }
            startRow = 0;
        }

        //Get a row TableRow object and newColumnNames.size() TableCell objects, and add row name if necessary

        rowNamesLinearLayoutSize = newRowNamesLinearLayout.size();

        // Begins at 1 when the header is skipped, so row 0 gets no TableRow and no cells.
        for (int r = startRow; r < newRowNamesLinearLayout.size(); r++) {

            //Get a row TableRow object
            trObject[r] = new TableRow(context);
            trObject[r].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

            //Get row name TextView object if necessary
            if (rowHeaderTopLeft) {

                // rowNames has no dummy, so table row r maps to rowNames index r - 1. A title goes
                // before the first built row and before each row whose name text differs from the
                // previous row's, so for names A, A, B only two titles appear. The matching row
                // tag is cast to DatePosition, so tags must be of that type in this mode.
                if (this.rowNames.get(r - 1) != null) {

                    if ((r == startRow) || (r > startRow && !this.rowNames.get(r - 2).toString().equals(this.rowNames.get(r - 1).toString()))) {
                        CalendarDayTitleItem titleView = new CalendarDayTitleItem(context, null);
                        titleView.setDatePosition((DatePosition) newRowTags.get(r));
                        tableLayout.addView(titleView);
                    }

                }
            }

            tableLayout.addView(trObject[r]);
            // The row-name layout becomes the first cell of the row, ahead of the field cells.
            newRowNamesLinearLayout.get(r).setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            trObject[r].addView(newRowNamesLinearLayout.get(r), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            trObject[r].setGravity(Gravity.CENTER_VERTICAL);

            // Callers can read the tag back from the row view, for example in click handlers.
            trObject[r].setTag(newRowTags.get(r));

            if (autoColor) {
                // Odd rows get the alternate background; with the header at 0, this shades data
                // rows 1, 3, 5 and so on.
                if ((r % 2) == 1) {
                    trObject[r].setBackgroundResource(R.drawable.box_tablerow1);
                }
            }

            // With isNoColums set, rows hold only their name layout and field stays unfilled.
            if (!isNoColums) {
                // Header cells take the column-header style; every other row uses the cell style.
                if (r == 0) {
                    //Get newColumnNames.size() TableCell objects:
                    for (int c = 0; c < newColumnNames.size(); c++) {

                        //Get a field object and add it to the row:
                        field[r][c] = new NiceTextView(context, null);
                        field[r][c].setGravity(this.fieldGravity);
                        field[r][c].setPadding(horizontalFieldPadding, verticalFieldPadding, 2, verticalFieldPadding);
                        field[r][c].setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, layoutCellWeight));
                        field[r][c].setTextAppearance(context, textStyleColumnHeader);
                        trObject[r].addView(field[r][c]);

                    }
                } else {
                    //Get newColumnNames.size() TableCell objects:
                    for (int c = 0; c < newColumnNames.size(); c++) {

                        //Get a field object and add it to the row:
                        field[r][c] = new NiceTextView(context, null);
                        field[r][c].setGravity(this.fieldGravity);
                        field[r][c].setPadding(horizontalFieldPadding, verticalFieldPadding, 2, verticalFieldPadding);
                        field[r][c].setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, layoutCellWeight));
                        field[r][c].setTextAppearance(context, textStyleCell);

                        trObject[r].addView(field[r][c]);

                    }
                }
            }
            // Runs once per built row. Each call re-applies the header cells and appends one sort
            // flag per column, so sortFlags ends up longer than the column count.
            drawHeaderRow();
        }

        // Without field columns only column index 1 stretches; otherwise the stretchAllColumns
        // setting applies to every column.
        if (isNoColums) {
            tableLayout.setStretchAllColumns(false);
            tableLayout.setColumnStretchable(1, true);
        } else
            tableLayout.setStretchAllColumns(stretchAllColumns);

        // Also wired in setDialog, so the header tap works whichever of the two runs first.
        if (enableDialog && trObject[0] != null)
            trObject[0].setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    showDialog();
                }
            });

        // The vertical-scroll option is applied as the view's enabled state.
        if (isVerticalScroll)
            setEnabled(true);
        else
            setEnabled(false);

        // Returning false hands every touch on the table on to normal handling.
        tableLayout.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    /**
     * Fills the header cells with the column names and makes each one long-clickable for sorting.
     * It does nothing when the first column name is empty, the only case in which row 0 cells are
     * not created.
     */
    public void drawHeaderRow() {
        if (this.columnNames != null && this.columnNames.size() > 0 && this.columnNames.get(0).length() > 0) {

            for (int c = 0; c < this.columnNames.size(); c++) {
                TableRow.LayoutParams params = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, layoutCellWeight);
                params.setMargins(1, 0, 1, 0);
                this.field[0][c].setLayoutParams(params);

                this.field[0][c].setText(this.columnNames.get(c));
                this.field[0][c].setTag(c);

                this.field[0][c].setTextAppearance(context, textStyleColumnHeader);

                this.field[0][c].setGravity(Gravity.CENTER_HORIZONTAL);

                // Each header cell's tag holds its column index, and that tag is how the handler
                // finds which column was pressed.
                this.field[0][c].setOnLongClickListener(new OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        // Any exception is swallowed, and the handler always returns true, so the
                        // long-click is consumed even when no sort listener is set.
                        try {
                            if (onSortColumnListener != null) {
                                int column = (Integer) v.getTag();

                                int flag = sortFlags.get(column);

                                // The old flag is read first, because every column is reset to OFF
                                // here. Only the pressed column keeps a state, so the sort applies
                                // to one column at a time. Example: column 2 is ASC; long-clicking
                                // column 2 gives DESC, while long-clicking column 0 gives column 0
                                // ASC and column 2 OFF.
                                setSortFlagsOff();

                                switch (flag) {
                                    case SORT_OFF:
                                        sortFlags.set(column, SORT_ASC);
                                        break;
                                    case SORT_ASC:
                                        sortFlags.set(column, SORT_DESC);
                                        break;
                                    case SORT_DESC:
                                        sortFlags.set(column, SORT_ASC);
                                        break;
                                }

                                // Flags are already updated at this point, so the listener can
                                // read the new direction with getSortFlag(column).
                                onSortColumnListener.onSortColumn(column);
                                setHeaderRowBackground();
                            }

                        } catch (Exception ex) {
                        }
                        return true;
                    }

                });

                // Each new column starts unsorted.
                sortFlags.add(0);
            }
        }
    }

    /**
     * Also repaints the header backgrounds, so every column shows the off drawable afterwards.
     */
    public void setSortFlagsOff() {
        for (int f = 0; f < sortFlags.size(); f++)
            sortFlags.set(f, SORT_OFF);
        setHeaderRowBackground();
    }

    /**
     * column must be less than the size of sortFlags.
     */
    public int getSortFlag(int column) {
        return sortFlags.get(column);
    }

    /**
     * Like drawHeaderRow, it is skipped when the first column name is empty. It reads one flag per
     * column, so sortFlags must hold at least one entry per column.
     */
    public void setHeaderRowBackground() {
        if (this.columnNames != null && this.columnNames.size() > 0 && this.columnNames.get(0).length() > 0) {
            for (int c = 0; c < this.columnNames.size(); c++) {
                int flag = sortFlags.get(c);
                switch (flag) {
                    case SORT_OFF:
                    // Any unknown flag value is painted like OFF.
                    default:
                        field[0][c].setBackgroundResource(R.drawable.button_sort_off);
                        break;
                    case SORT_ASC:
                        field[0][c].setBackgroundResource(R.drawable.button_sort_asc);
                        break;
                    case SORT_DESC:
                        field[0][c].setBackgroundResource(R.drawable.button_sort_desc);
                        break;
                }
            }
        }
    }

    public void setMaxRowHeightPixels(int maxRowHeightPixels) {
        this.maxRowHeightPixels = maxRowHeightPixels;
    }

    public void setBoldHeaders(boolean bold) {
        boldHeaders = bold;
    }


    /**
     * Converts the object's topocentric equatorial position at datePosition into horizontal
     * coordinates. It compares the altitude with the object's geth0() value and shades the row
     * with the below- or above-horizon gradient. row is a table row index, so data row i is passed
     * as i + 1.
     */
    public void setRowBackground(CelestialObject obj, DatePosition datePosition, int row) {
        //Altitude:
        Coordinates3D topocentricEquatorialCoordinates = obj.getTopocentricEquatorialCoordinates(datePosition);
        Coordinates3D horizontalCoordinates = new Coordinates3D();
        Ephemeris.getAzAltFromRADec(datePosition, topocentricEquatorialCoordinates, horizontalCoordinates);
        if (horizontalCoordinates.getAltitude() < obj.geth0())
            trObject[row].setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gradient_below_horizon));
        else
            trObject[row].setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gradient_above_horizon));

    }

    public void setRowHeaderTopLeft(boolean top_left) {
        rowHeaderTopLeft = top_left;
    }


    /**
     * Shows the item list from dialogItemsResId and passes the tapped item's position to the
     * registered listener.
     */
    public void showDialog() {
        if (!enableDialog) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setItems(dialogItemsResId, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                onDialogItemClickedListener.itemClicked(item);
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * A negative resource ID leaves the dialog disabled; zero and above enable it.
     */
    public void setDialog(int dialogItemsResId, OnDialogItemClickedListener onDialogItemClickedListener) {
        if (dialogItemsResId < 0) {
            return;
        }

        enableDialog = true;
        this.dialogItemsResId = dialogItemsResId;
        this.onDialogItemClickedListener = onDialogItemClickedListener;

        // Attaches the header tap only if the table is already built; otherwise setLayoutLL
        // attaches it during the build.
        if ((trObject != null) && (trObject.length > 0) && (trObject[0] != null))
            trObject[0].setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    showDialog();
                }
            });
    }

    public void setHeader(String text) {
        setHeader(new SpannableString(text));
    }

    /**
     * Null is ignored and empty text hides the header. Non-empty text is shown only when header
     * text is set visible, and is hidden otherwise.
     */
    public void setHeader(SpannableString text) {
        if (text == null)
            return;
        if (text.length() > 0) {
            tvHeader.setText(text);
            if (isHeaderTextVisible)
                tvHeader.setVisibility(View.VISIBLE);
            else
                tvHeader.setVisibility(View.GONE);
        } else {
            tvHeader.setVisibility(View.GONE);
        }
    }


    /**
     * Resource IDs of zero or less are ignored, leaving the header unchanged.
     */
    public void setHeader(int resId) {
        if (resId > 0)
            setHeader(new SpannableString(context.getString(resId)));
    }

    /**
     * Views accumulate in the footer until clear removes them all.
     */
    public void setFooterLayout(View view) {
        llFooter.addView(view);
    }


    /**
     * Copies the given tags and prepends the header dummy, then re-tags the built rows. Example:
     * tags x, y become 0, x, y, so table row 1 gets x. The list needs at least one tag per data
     * row.
     */
    public void setRowTags(List<Object> rowTags) {
        this.rowTags.clear();
        this.rowTags.addAll(rowTags);
        this.rowTags.add(0, 0); //Dummy table row field

        for (int r = startRow; r < rowNamesLinearLayoutSize; r++)
            trObject[r].setTag(this.rowTags.get(r));
    }


    public void setNoColums(boolean isNoColums) {
        this.isNoColums = isNoColums;
    }

    public TableLayout getTableLayout() {
        return this.tableLayout;
    }

    public void scrollToTop() {
        this.scrollTo(0, 0);
    }

    /**
     * Called on every redraw, including those caused by scrolling, so the listener sees each new
     * scroll position.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        onScroll();
    }

    /**
     * Reports the visible pixel window and the height of the first data row. With scrollY 300 and
     * a view height of 800, it sends 300, 1100 and row 1's height. It waits until a data row
     * exists at index 1.
     */
    public void onScroll() {
        if (onScrollListener != null && trObject != null && trObject[1] != null) {
            onScrollListener.onScroll(this.getScrollY(), this.getScrollY() + this.getHeight(), trObject[1].getHeight());
        }
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public void setShowIcons(boolean showIcons) {
        this.showIcons = showIcons;
    }

    /**
     * The gesture detector sees each event first. If it consumes one, the ScrollView's own
     * handling is skipped; when intercepting, the touch is also taken from the child views.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return (gestureScanner != null && gestureScanner.onTouchEvent(ev)) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return (gestureScanner != null && gestureScanner.onTouchEvent(ev)) || super.onTouchEvent(ev);
    }

    public void setGestureScanner(GestureDetector gestureScanner) {
        this.gestureScanner = gestureScanner;
    }

    public void setAutoColor(boolean autoColor) {
        this.autoColor = autoColor;
    }

    public void setHorizontalFieldPadding(int horizontalFieldPadding) {
        this.horizontalFieldPadding = horizontalFieldPadding;
    }

    /**
     * A weight of 1 makes cells share spare row width equally; it affects only cells built after
     * this call.
     */
    public void setCellFillWidth() {
        layoutCellWeight = 1f;
    }

    /**
     * Repaints the header backgrounds at once, so the sort buttons appear as soon as a listener
     * exists.
     */
    public void setOnSortColumnListener(OnSortColumnListener onSortColumnListener) {
        this.onSortColumnListener = onSortColumnListener;
        this.setHeaderRowBackground();
    }


    /**
     * Returns a copy, so changing it does not affect the table.
     */
    public List<Integer> getSortFlags() {
        return new ArrayList<Integer>(this.sortFlags);
    }

    /**
     * Stores a copy but does not repaint; setHeaderRowBackground or a new listener shows the new
     * flags.
     */
    public void setSortFlags(List<Integer> sortFlags) {
        this.sortFlags = new ArrayList<Integer>(sortFlags);
    }


    public LinearLayout getMainLinearLayout() {
        return this.llMain;
    }


    private boolean isHeaderTextVisible() {
        return isHeaderTextVisible;
    }

    private void setHeaderTextVisible(boolean headerTextVisible) {
        isHeaderTextVisible = headerTextVisible;
    }


    /**
     * Values are pixels: the top and bottom of the visible area in scroll coordinates and the
     * height of one data row.
     */
    public interface OnScrollListener {
        void onScroll(float scrollTop, float scrollBottom, float rowHeight);
    }

    /**
     * Receives the column index of the long-clicked header cell.
     */
    public interface OnSortColumnListener {
        void onSortColumn(int column);
    }
}
