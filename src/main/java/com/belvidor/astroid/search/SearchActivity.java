/*
 * A base screen for location searches, where subclasses supply the query in getAdapter and the
 * item click handling. Each text change or search-button tap cancels the pending task and starts a
 * new one. Its result replaces the list's adapter, and a null result hides the list. The current
 * results are saved as a parcelable list when the screen is recreated and shown again without a
 * new query. Subclasses end the screen through setLocation, which returns the chosen place under
 * the "GeoLocationBundle" extra.
 */
package com.belvidor.astroid.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.belvidor.astroid.GeoLocation;
import com.belvidor.astroid.R;
import com.belvidor.astroid.tools.GeoLocationAdapter;

import java.util.ArrayList;

public abstract class SearchActivity extends Activity {
	
	public static String SUGGESTION = "SUGGESTION";

	protected EditText editTextSearch;
	protected ListView listView;

    protected GeoLocationAdapter adapter;
    protected UpdateContentTask uct;

    @Override
	public void onSaveInstanceState(Bundle outstate)
	{
		super.onSaveInstanceState(outstate);
		// The adapter stays null until a search returns results, so nothing is saved before then.
		if(adapter != null)
			outstate.putParcelableArrayList("SearchActivityAdapter", adapter.getValues());
	}

 	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(0xff000000);
        }

	    setContentView(R.layout.search_activity);
	    
	    editTextSearch = (EditText) findViewById(R.id.editTextSearch);
	    listView = (ListView) findViewById(R.id.listView);

        editTextSearch.requestFocus();
        editTextSearch.addTextChangedListener(new TextWatcher() {
	  	     public void afterTextChanged(Editable s) {
	  	    }
	  	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	  	    }
	  	    public void onTextChanged(CharSequence s, int start, int before, int count) {  
	  	    	startSearch(false);
	  	      }
	  	    });

        ImageView imageViewSearch = (ImageView) findViewById(R.id.imageViewSearch);
        imageViewSearch.setOnClickListener(new View.OnClickListener()  {

            @Override
            public void onClick(View v) {
                startSearch(true);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
					hideKeyboard(editTextSearch);
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	    
	    // Called after listView is assigned, because subclasses attach their listener to it.
	    setOnListViewItemClickListener();

        Bundle b = getIntent().getExtras();
        if(b != null)
        {
            String suggestion = b.getString(SUGGESTION);
            if(suggestion != null) {
                editTextSearch.setText(suggestion);
                // setText already started a search through the watcher; this call cancels that
                // task and starts an identical one.
                editTextSearch.append("");
                startSearch(false);
            }
        }

        // Restored results are shown at once. If the extras also started a search for a
        // suggestion, that task's result replaces them when it finishes.
        if(savedInstanceState != null)
        {
        	ArrayList<GeoLocation> values = savedInstanceState.getParcelableArrayList("SearchActivityAdapter");
        	if(values != null)
        	{
        		adapter = new GeoLocationAdapter(SearchActivity.this,values,R.style.TextViewNormal);
        		showResults(adapter, false);
        	}
        }
	}

    /**
     * The flag only decides whether the keyboard is hidden once results arrive: the search button
     * passes true and typing passes false.
     */
    public void startSearch(boolean runImmediately)
    {
        if(uct != null)
            uct.cancel(true);

        uct = new UpdateContentTask(editTextSearch.getText().toString(),runImmediately);
        uct.execute();
    }

    /**
     * A null adapter hides the list but keeps the previous adapter field, so onSaveInstanceState
     * still saves the older results.
     */
    private void showResults(GeoLocationAdapter adapter,boolean hideKeyboard)
    {
        if(adapter != null)
        {
            this.adapter = adapter;
            listView.setVisibility(View.VISIBLE);
            listView.setAdapter(adapter);

            if (hideKeyboard)
                hideKeyboard(editTextSearch);
        }
        else
            listView.setVisibility(View.GONE);
    }

    protected abstract GeoLocationAdapter getAdapter(String suggestion);
	
	protected abstract void setOnListViewItemClickListener();

    /**
     * Ends the screen with RESULT_OK and the place's bundle, for the starting screen to read in
     * its result handler.
     */
    protected void setLocation(GeoLocation g)
    {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("GeoLocationBundle", g.getBundle());
        setResult(RESULT_OK, returnIntent);
        finish();
    }
	
	protected void hideKeyboard(View v)
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

    /**
     * Only one task exists at a time in the uct field. Each task keeps the text it was started
     * with, so later typing cannot change what it searches for.
     */
    private class UpdateContentTask extends AsyncTask<Void, Void, GeoLocationAdapter> {
        String suggestion;
        boolean hideKeyboard;

        private UpdateContentTask(String suggestion,boolean hideKeyboard) {
            this.suggestion = suggestion;
            this.hideKeyboard = hideKeyboard;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected GeoLocationAdapter doInBackground(Void... voids) {
            return getAdapter(suggestion);
        }

        @Override
        protected void onPostExecute(GeoLocationAdapter result) {
            // A task that was cancelled after its query finished must not replace the results of
            // the newer search.
            if(!isCancelled())
            {
                showResults(result,hideKeyboard);
            }
        }
    }
}
