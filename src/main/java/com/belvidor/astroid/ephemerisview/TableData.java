package com.belvidor.astroid.ephemerisview;

import android.content.Context;

import com.belvidor.astroid.SpannableStringCollection;
import com.belvidor.astroid.table.TableView;

/**
 * Appends text to the row collection it was given; the caller's collection is the one that
 * changes.
 */
public class TableData {

    private Context context;
    private SpannableStringCollection row;
    private TableView tableView;

    public TableData(Context context, SpannableStringCollection row, TableView tableView) {
        this.context = context;
        this.row = row;
        this.tableView = tableView;
    }

    /**
     Adds the text of a string resource to the row.
     @param messageResourceID The resource id of the string that is added.
     */
    public void addRow(int messageResourceID) {
        // Resolved through the context, so the text follows the current locale.
        row.add(context.getString(messageResourceID));
    }
}
