/*
 * Builds and immediately shows a title-less search dialog from the search_celestial_object_view
 * layout, with ten fixed image shortcuts and a text field whose term can be searched in one
 * category or in all of them. Each shortcut passes a fixed identifier string to
 * CelestialObjectFactory and opens an ObjectInformationDialogSkyView. Each category row runs its
 * manager's search inside the click handler and hands the collection to the shared
 * CelestialObjectSearchDialog. The search icon instead starts SearchAsync, which queries all six
 * sources off the UI thread and shows the combined result when done. Every path that opens a
 * result then closes this dialog, and an empty term shows an error alert instead of searching.
 */
package com.belvidor.astroid.draw;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvidor.astroid.CelestialObjectSearchDialog;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObjectCollection;
import com.belvidor.astroid.astronomy.CelestialObjectFactory;
import com.belvidor.astroid.database.CometDataBaseManager;
import com.belvidor.astroid.database.DeepSkyDataBaseManager;
import com.belvidor.astroid.database.MinorPlanetDataBaseManager;
import com.belvidor.astroid.database.StarsDataBaseManager;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.tools.NightLayout;
import com.belvidor.astroid.tools.SolarSystemSearchManager;

public class DialogCelestialObjectSearch
{
	/**
	 * Holds the ten shortcut icons; index i is bound in the constructor to the identifier string
	 * whose last character is the digit i.
	 */
	private ImageView[] iv = new ImageView[10];
	/**
	 * Result limit for a single-category search; the selection dialog for the all-category search
	 * also receives this value.
	 */
	private final int MAX_SUGGESTIONS = 30;
	/**
	 * Per-source limit for the all-category search, where each of the six queries asks for at most
	 * this many; comets use it even when searched as a single category.
	 */
	private final int MAX_SUGGESTIONS_ALL = 10;

	private Context context;
	DatePositionModel model;
	DatePositionController controller;
	
	private EditText editTextSearch;
	private ImageView buttonSearch;
	private LinearLayout buttonSolarSystem;
	private LinearLayout buttonDeepSky;
	private LinearLayout buttonStars;
	private LinearLayout buttonMinorPlanets;
	private LinearLayout buttonComets;
	private LinearLayout buttonConstellation;
	/**
	 * Shared selection helper; every text search, single-category or combined, hands its
	 * collection to it.
	 */
	private CelestialObjectSearchDialog cosd;
	/**
	 * Assigned near the end of the constructor, after the listeners are set; the listeners only
	 * read it when clicked, and by then it has been assigned.
	 */
	private Dialog dialog;
	
	/**
	 * Inflates the layout, wires every listener, then creates and shows the dialog, so
	 * constructing an instance is enough to display it; model and controller are only passed on to
	 * the dialogs opened from here.
	 */
	public DialogCelestialObjectSearch(Context c, DatePositionModel model, DatePositionController controller)
	{
		context = c;
		this.model = model;
		this.controller = controller;
		
		LayoutInflater factory = LayoutInflater.from(c);
		View view = factory.inflate(R.layout.search_celestial_object_view, null);
		
		editTextSearch = (EditText)view.findViewById(R.id.editTextSearch);
		buttonSearch = (ImageView)view.findViewById(R.id.imageViewSearch);
		buttonSolarSystem = (LinearLayout)view.findViewById(R.id.tableRowSolarSystem);
		buttonDeepSky = (LinearLayout)view.findViewById(R.id.tableRowDeepSky);
		buttonStars = (LinearLayout)view.findViewById(R.id.tableRowStars);
		buttonMinorPlanets = (LinearLayout)view.findViewById(R.id.tableRowMinorPlanets);
		buttonComets = (LinearLayout)view.findViewById(R.id.tableRowComets);
		buttonConstellation = (LinearLayout)view.findViewById(R.id.tableRowConstellation);
		
		iv[0] = (ImageView)view.findViewById(R.id.imageViewSun);
		iv[1] = (ImageView)view.findViewById(R.id.imageViewMoon);
		iv[2] = (ImageView)view.findViewById(R.id.imageViewMercury);
		iv[3] = (ImageView)view.findViewById(R.id.imageViewVenus);
		iv[4] = (ImageView)view.findViewById(R.id.imageViewMars);
		iv[5] = (ImageView)view.findViewById(R.id.imageViewJupiter);
		iv[6] = (ImageView)view.findViewById(R.id.imageViewSaturn);
		iv[7] = (ImageView)view.findViewById(R.id.imageViewUranus);
		iv[8] = (ImageView)view.findViewById(R.id.imageViewNeptune);
		iv[9] = (ImageView)view.findViewById(R.id.imageViewPluto);
		
		cosd = new CelestialObjectSearchDialog();
		
		editTextSearch.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Selecting the whole term on tap lets the user type over the previous search in
				// one step.
				editTextSearch.selectAll();
			}
		});
		
		// Builds an information dialog for a fixed identifier and then closes the search dialog;
		// the nine listeners below follow the same pattern and differ only in the icon index and
		// the identifier's final digit.
		iv[0].setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				ObjectInformationDialogSkyView objectDialog = new ObjectInformationDialogSkyView(context, model, controller);
				objectDialog.show(CelestialObjectFactory.getCelestialObject(context, "ID10SolarSystem0"));
				dialog.dismiss();
			}
		});
		
		iv[1].setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				ObjectInformationDialogSkyView objectDialog = new ObjectInformationDialogSkyView(context, model, controller);
				objectDialog.show(CelestialObjectFactory.getCelestialObject(context, "ID10SolarSystem1"));
				dialog.dismiss();
			}
		});
		
		iv[2].setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				ObjectInformationDialogSkyView objectDialog = new ObjectInformationDialogSkyView(context, model, controller);
				objectDialog.show(CelestialObjectFactory.getCelestialObject(context, "ID10SolarSystem2"));
				dialog.dismiss();
			}
		});
		
		iv[3].setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				ObjectInformationDialogSkyView objectDialog = new ObjectInformationDialogSkyView(context, model, controller);
				objectDialog.show(CelestialObjectFactory.getCelestialObject(context, "ID10SolarSystem3"));
				dialog.dismiss();
			}
		});
		
		iv[4].setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				ObjectInformationDialogSkyView objectDialog = new ObjectInformationDialogSkyView(context, model, controller);
				objectDialog.show(CelestialObjectFactory.getCelestialObject(context, "ID10SolarSystem4"));
				dialog.dismiss();
			}
		});
		
		iv[5].setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				ObjectInformationDialogSkyView objectDialog = new ObjectInformationDialogSkyView(context, model, controller);
				objectDialog.show(CelestialObjectFactory.getCelestialObject(context, "ID10SolarSystem5"));
				dialog.dismiss();
			}
		});
		
		iv[6].setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				ObjectInformationDialogSkyView objectDialog = new ObjectInformationDialogSkyView(context, model, controller);
				objectDialog.show(CelestialObjectFactory.getCelestialObject(context, "ID10SolarSystem6"));
				dialog.dismiss();
			}
		});
		
		iv[7].setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				ObjectInformationDialogSkyView objectDialog = new ObjectInformationDialogSkyView(context, model, controller);
				objectDialog.show(CelestialObjectFactory.getCelestialObject(context, "ID10SolarSystem7"));
				dialog.dismiss();
			}
		});
		
		iv[8].setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				ObjectInformationDialogSkyView objectDialog = new ObjectInformationDialogSkyView(context, model, controller);
				objectDialog.show(CelestialObjectFactory.getCelestialObject(context, "ID10SolarSystem8"));
				dialog.dismiss();
			}
		});
		
		iv[9].setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				ObjectInformationDialogSkyView objectDialog = new ObjectInformationDialogSkyView(context, model, controller);
				objectDialog.show(CelestialObjectFactory.getCelestialObject(context, "ID10SolarSystem9"));
				dialog.dismiss();
			}
		});
		
		buttonSearch.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				// Only a zero-length term is rejected; a term made of spaces is still searched.
				if(editTextSearch.getText().toString().length() == 0)
				{
					showErrorDialog(context);
				}
				else
				{
					// A new task is created on each click because an AsyncTask instance can be
					// executed only once.
					new SearchAsync().execute();
				}
			}
		});
		
		buttonSolarSystem.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				if(editTextSearch.getText().toString().length() == 0)
				{
					showErrorDialog(context);
				}
				else
				{
					// The query runs inside the click handler, so the UI waits for it; the
					// selection dialog is opened before this dialog is dismissed.
					CelestialObjectCollection celestialObjects = SolarSystemSearchManager.search(v.getContext(), editTextSearch.getText().toString(), MAX_SUGGESTIONS);
					
					cosd.showSelectionDialog(context, celestialObjects, MAX_SUGGESTIONS, model, controller);
					dialog.dismiss();
				}
			}
		});
		
		buttonStars.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				if(editTextSearch.getText().toString().length() == 0)
				{
					showErrorDialog(context);
				}
				else
				{
					// Stars and constellations both go through StarsDataBaseManager, using
					// searchStar here and searchConstellation for the constellation row.
					CelestialObjectCollection celestialObjects = StarsDataBaseManager.searchStar(v.getContext(), editTextSearch.getText().toString(), MAX_SUGGESTIONS);
					
					cosd.showSelectionDialog(context, celestialObjects, MAX_SUGGESTIONS, model, controller);
					dialog.dismiss();
				}
			}
		});
		
		buttonDeepSky.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(editTextSearch.getText().toString().length() == 0)
				{
					showErrorDialog(context);
				}
				else
				{
					CelestialObjectCollection celestialObjects = DeepSkyDataBaseManager.search(v.getContext(), editTextSearch.getText().toString(), MAX_SUGGESTIONS);
					cosd.showSelectionDialog(context, celestialObjects, MAX_SUGGESTIONS, model, controller);
					dialog.dismiss();
				}
			}
		});

		buttonMinorPlanets.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(editTextSearch.getText().toString().length() == 0)
				{
					showErrorDialog(context);
				}
				else
				{
					CelestialObjectCollection celestialObjects = MinorPlanetDataBaseManager.searchMinorPlanets(v.getContext(), editTextSearch.getText().toString(), MAX_SUGGESTIONS);
					cosd.showSelectionDialog(context, celestialObjects, MAX_SUGGESTIONS, model, controller);
					dialog.dismiss();
				}
			}
		});
		
		buttonComets.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(editTextSearch.getText().toString().length() == 0)
				{
					showErrorDialog(context);
				}
				else
				{
					// Comets use MAX_SUGGESTIONS_ALL both for the query and for the selection
					// dialog, while the other single-category rows use MAX_SUGGESTIONS.
					CelestialObjectCollection celestialObjects = CometDataBaseManager.searchComets(v.getContext(), editTextSearch.getText().toString(), MAX_SUGGESTIONS_ALL);
					cosd.showSelectionDialog(context, celestialObjects, MAX_SUGGESTIONS_ALL, model, controller);
					dialog.dismiss();
				}
			}
		});

		buttonConstellation.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(editTextSearch.getText().toString().length() == 0)
				{
					showErrorDialog(context);
				}
				else
				{
					CelestialObjectCollection celestialObjects = StarsDataBaseManager.searchConstellation(v.getContext(), editTextSearch.getText().toString(), MAX_SUGGESTIONS);
					cosd.showSelectionDialog(context, celestialObjects, MAX_SUGGESTIONS, model, controller);
					dialog.dismiss();
				}
			}
		});
		
		// The content view is the same inflated view whose children were wired above.
		dialog = new Dialog(c);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		
		NightLayout redNightLayout = new NightLayout(c, null);
    	redNightLayout.addToDialog(dialog);
		
		// Tapping outside the dialog dismisses it without searching.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	/**
	 * Runs the all-category search in the background, with a spinner shown in onPreExecute and the
	 * result dialog opened in onPostExecute.
	 */
	class SearchAsync extends AsyncTask<Void, String, CelestialObjectCollection>
	{
		/**
		 * Created when the task object is constructed, which happens in the search button's click
		 * handler on the UI thread.
		 */
		ProgressDialog mProgressDialog = new ProgressDialog(context);
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			
			mProgressDialog.setMessage(context.getString(R.string.Search));
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setCancelable(true);
			// The listener is empty, so cancelling only hides the spinner; the task keeps running,
			// and onPostExecute still opens the results.
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					
				}
			});
			
			// Shown before doInBackground starts, because onPreExecute runs on the UI thread
			// first.
			mProgressDialog.show();
		}
	    
	    @Override
	    protected CelestialObjectCollection doInBackground(Void... params)
	    {
	    	// Starts from the solar-system collection and adds the star, deep-sky, minor-planet,
	    	// comet and constellation results in that order, each query capped at
	    	// MAX_SUGGESTIONS_ALL.
	    	CelestialObjectCollection celestialObjects = SolarSystemSearchManager.search(context, editTextSearch.getText().toString(), MAX_SUGGESTIONS_ALL);
			celestialObjects.add(StarsDataBaseManager.searchStar(context, editTextSearch.getText().toString(), MAX_SUGGESTIONS_ALL));
			celestialObjects.add(DeepSkyDataBaseManager.search(context, editTextSearch.getText().toString(), MAX_SUGGESTIONS_ALL));
			celestialObjects.add(MinorPlanetDataBaseManager.searchMinorPlanets(context, editTextSearch.getText().toString(), MAX_SUGGESTIONS_ALL));
			celestialObjects.add(CometDataBaseManager.searchComets(context, editTextSearch.getText().toString(), MAX_SUGGESTIONS_ALL));
			celestialObjects.add(StarsDataBaseManager.searchConstellation(context, editTextSearch.getText().toString(), MAX_SUGGESTIONS_ALL));
			return celestialObjects;
		}
	    
	    @Override
	    protected void onProgressUpdate(String... progress) 
	    {
	    	mProgressDialog.setProgress(0);      
	    }
	
	    @Override
	    protected void onPostExecute(CelestialObjectCollection celestialObjects) 
	    {
			//Return results
			cosd.showSelectionDialog(context, celestialObjects, MAX_SUGGESTIONS, model, controller);
			// The search dialog and the spinner are closed only after the selection dialog has
			// been opened with the combined results and MAX_SUGGESTIONS as its limit.
			dialog.dismiss();
			mProgressDialog.dismiss();
	    }	        
	}
	
	
	/**
	 * Static because it needs only a context; the alert is not cancelable, so only its Close
	 * button dismisses it, and the search dialog underneath stays open.
	 */
	private static void showErrorDialog(Context c)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
	    builder.setMessage(R.string.InputSearchTerm)
	           .setCancelable(false)
	           .setPositiveButton(c.getString(R.string.Close), new DialogInterface.OnClickListener() 
	           {
	               public void onClick(DialogInterface dialog, int id) 
	               {
	                    dialog.dismiss();
	               }
	           });
	    AlertDialog alert = builder.create();
	    alert.show();
	}
}
