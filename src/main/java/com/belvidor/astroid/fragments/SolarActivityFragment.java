/*
 * Shows a grid of solar images and web page entries beside a sun data panel. createImages builds
 * ten image entries with a loading placeholder, in the order of the SunSource values used later,
 * then two entries that open WebViewActivity. Each updateView refreshes the data panel, clears the
 * loader list and, for grid positions 0 to 9, posts a job that starts a SunImageLoader, swaps in
 * the downloaded bitmap and sets a click handler that fetches a high-resolution version into a
 * popup. onPause cancels the loaders recorded by the latest update, and onResume refreshes the
 * adapter, so onCreateView must run before onResume.
 */
package com.belvidor.astroid.fragments;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.activities.WebViewActivity;
import com.belvidor.astroid.astronomy.SunSource;
import com.belvidor.astroid.draw.MenuItemGrid;
import com.belvidor.astroid.draw.PopupImageView;
import com.belvidor.astroid.draw.SunDataView;
import com.belvidor.astroid.draw.SunImageLoader;
import com.belvidor.astroid.tools.MenuLargeAdapter;

import java.util.ArrayList;

public class SolarActivityFragment extends AbstractSubPageFragment {

	public static final String TAB_ID = "SolarActivity";

	GridView gridViewImages;
	MenuItemGrid menuItemGridImages;
	MenuLargeAdapter imageAdapter;
	private SunDataView sunDataView;
	/**
	 * Holds the loaders started by the latest updateView: onPause cancels them, and updateView
	 * clears the list before starting new ones. The high-resolution loaders created on click are
	 * not added.
	 */
	private ArrayList<SunImageLoader> sunImageLoaders = new ArrayList<SunImageLoader>();

	public SolarActivityFragment() {
	}

	public SolarActivityFragment(Context context) {
		initialize(context);
	}

	/**
	 * Registers the tab id, icon, title and help page with the base class.
	 */
	public void initialize(Context context) {
		super.initialize(context, TAB_ID, R.drawable.ic_tab_moon,
				R.string.SolarActivity, R.raw.help_sun);
	}

	/**
	 * Cancels the tracked thumbnail downloads before the base pause runs.
	 */
	public void onPause() {
		for (SunImageLoader loader : sunImageLoaders) {
			loader.cancel();
		}

		super.onPause();
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_solar_activity, null);

		gridViewImages = (GridView) rootView.findViewById(R.id.GridView01);
		sunDataView = (SunDataView) rootView.findViewById(R.id.sunDataView);

		// Must run before updateView, which writes into the menuItemGridImages and imageAdapter
		// created here.
		createImages();

		return rootView;
	}

	private void createImages() {

		menuItemGridImages = new MenuItemGrid(context, null);

		// The order of these ten entries fixes the indices 0 to 9 that updateView passes to
		// setSunImage, so inserting or reordering an entry here means changing those indices too.
		menuItemGridImages.addContent(R.drawable.image_sun_loading,
				SunSource.SDOVisible.getNameResId(),
				SunSource.SDOVisible.getDescriptionResId(), 4, TAB_ID, null);

		menuItemGridImages.addContent(R.drawable.image_sun_loading,
				SunSource.SDOMagnetogram.getNameResId(),
				SunSource.SDOMagnetogram.getDescriptionResId(), 4, TAB_ID,
				null);

		menuItemGridImages.addContent(R.drawable.image_sun_loading,
				SunSource.SDOXRay.getNameResId(),
				SunSource.SDOXRay.getDescriptionResId(), 4, TAB_ID, null);

		menuItemGridImages
				.addContent(R.drawable.image_sun_loading,
						SunSource.SunActivity.getNameResId(),
						SunSource.SunActivity.getDescriptionResId(), 4, TAB_ID,
						null);

		menuItemGridImages.addContent(R.drawable.image_sun_loading,
				SunSource.StereoA.getNameResId(),
				SunSource.StereoA.getDescriptionResId(), 4, TAB_ID, null);

		menuItemGridImages.addContent(R.drawable.image_sun_loading,
				SunSource.LASCOC2.getNameResId(),
				SunSource.LASCOC2.getDescriptionResId(), 4, TAB_ID, null);

		menuItemGridImages.addContent(R.drawable.image_sun_loading,
				SunSource.LASCOC3.getNameResId(),
				SunSource.LASCOC3.getDescriptionResId(), 4, TAB_ID, null);

		menuItemGridImages.addContent(R.drawable.image_sun_loading,
				SunSource.SunspotDiagram.getNameResId(),
				SunSource.SunspotDiagram.getDescriptionResId(), 4, TAB_ID,
				null);

		menuItemGridImages.addContent(R.drawable.image_sun_loading,
				SunSource.XRayDiagram.getNameResId(),
				SunSource.XRayDiagram.getDescriptionResId(), 4, TAB_ID, null);

		menuItemGridImages.addContent(R.drawable.image_sun_loading,
				SunSource.AuroralOval.getNameResId(),
				SunSource.AuroralOval.getDescriptionResId(), 4, TAB_ID, null);

		// Entries 10 and 11 carry key/value extras that name a page and its screenshot file, and
		// open WebViewActivity instead of showing a sun image.
		menuItemGridImages.addContent(R.drawable.spaceweather,
				R.string.Spaceweather, R.string.SpaceweatherDescription, 1,
				WebViewActivity.class, new String[] { "WebPageAddress",
						"http://www.spaceweather.com/", "WebPageScreenshot",
						"spaceweather.jpg" });

		menuItemGridImages.addContent(R.drawable.solarham,
				R.string.SolarHAM, R.string.SolarHAMDescription, 1,
				WebViewActivity.class, new String[] {
						"WebPageAddress",
						"http://www.solarham.net/",
						"WebPageScreenshot",
						"solarham.jpg" });

		imageAdapter = new MenuLargeAdapter(context, menuItemGridImages,
				gridViewImages);

		gridViewImages.setAdapter(imageAdapter);

		// Indices 10 and 11 are the two web page entries above, so only those have their labels
		// turned on here.
		imageAdapter.setLabelVisibility(10, true);
		imageAdapter.setLabelVisibility(11, true);

		// Passes each click and its position to menuItemGridImages.onClick, where setSunImage
		// registers a listener for each index.
		gridViewImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

				menuItemGridImages.onClick(v, position);
			}

		});
	}

	/**
	 * Posts the work to a Handler on the calling thread, so the grid changes run after the current
	 * call returns.
	 */
	private void setSunImage(final GridView gridView,
			final MenuItemGrid menuItemGrid, final int index,
			final SunSource sunSource) {

		Handler handler = new Handler();
		final Runnable runnable = new Runnable() {
			public void run() {
				try {
					// Set to loading.
					imageAdapter.setLoading(index, true);

					SunImageLoader loader = new SunImageLoader(context);
					loader.setSunSource(sunSource);

					// The listener clears the loading flag whether or not a file arrived; a null
					// path leaves the placeholder image in place.
					loader.retrieveImage(false,
							new SunImageLoader.UpdateImageListener() {
								public void updateImage(final String filePath) {
									// Reset loading.
									imageAdapter.setLoading(index, false);

									if (filePath != null) {

										// Decodes the downloaded file into the grid model, then
										// setItem pushes that entry to the adapter so the cell
										// redraws.
										menuItemGrid.setImage(index,
												new BitmapDrawable(
														context.getResources(),
														BitmapFactory
																.decodeFile(filePath)));

										imageAdapter.setItem(menuItemGrid,
												index);
									}
								}
							});

					// Recorded so onPause can cancel it.
					sunImageLoaders.add(loader);

					// Each click starts a fresh loader for the high-resolution image and shows it
					// in a popup titled with this entry's title and subtitle; nothing is shown
					// when the path is null.
					View.OnClickListener clickListener = new View.OnClickListener() {

						public void onClick(View view) {
							SunImageLoader loader = new SunImageLoader(context);

							loader.setSunSource(sunSource);

							loader.retrieveHiResImage(null, true,
									new SunImageLoader.UpdateImageListener() {
										public void updateImage(String filePath) {
											if (filePath != null) {
												PopupImageView
														.showPopupImage(
																context,
																filePath,
																menuItemGrid
																		.getTitle(index),
																menuItemGrid
																		.getSubTitle(index));
											}
										}
									});
						}
					};

					menuItemGridImages.setOnClickListener(index, clickListener);

				} catch (Exception e) {
				}
			}
		};

		handler.removeCallbacks(runnable);
		handler.post(runnable);
	}

	/**
	 * No change check is made here, so every call restarts all ten downloads and the data panel
	 * refresh.
	 */
	public void updateView(DatePosition datePosition) {

		Handler handler = new Handler();
		final Runnable runnable = new Runnable() {
			public void run() {
				sunDataView.update();
			}
		};

		handler.removeCallbacks(runnable);
		handler.post(runnable);

		// Forgets the loaders from the previous update before ten new ones are recorded.
		sunImageLoaders.clear();

		setSunImage(gridViewImages, menuItemGridImages, 0,
				SunSource.SDOVisible);
		setSunImage(gridViewImages, menuItemGridImages, 1,
				SunSource.SDOMagnetogram);
		setSunImage(gridViewImages, menuItemGridImages, 2, SunSource.SDOXRay);
		setSunImage(gridViewImages, menuItemGridImages, 3,
				SunSource.SunActivity);
		setSunImage(gridViewImages, menuItemGridImages, 4, SunSource.StereoA);
		setSunImage(gridViewImages, menuItemGridImages, 5, SunSource.LASCOC2);
		setSunImage(gridViewImages, menuItemGridImages, 6, SunSource.LASCOC3);
		setSunImage(gridViewImages, menuItemGridImages, 7,
				SunSource.SunspotDiagram);
		setSunImage(gridViewImages, menuItemGridImages, 8,
				SunSource.XRayDiagram);
		setSunImage(gridViewImages, menuItemGridImages, 9,
				SunSource.AuroralOval);

		super.updateView(datePosition);
	}

	public void onResume() {
		super.onResume();

		// imageAdapter is created in onCreateView, so this refresh depends on the view having been
		// created.
		imageAdapter.update();
	}
}
