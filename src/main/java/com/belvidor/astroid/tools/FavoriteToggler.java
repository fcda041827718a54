package com.belvidor.astroid.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.interfaces.OnFavoriteTogglerListener;

/**
 * Toggler Widget for Favorites
 */
public class FavoriteToggler extends LinearLayout {
	/**
	 * This toggler shows one object's favorite star. Membership comes from the shared container,
	 * so togglers for the same object agree once repainted.
	 */
	private Context context;
	private ImageView ivStar;
	private CelestialObject celestialObject;
	private FavoriteCelestialObjectsContainer favoriteCelestialObjectsContainer;
	private OnFavoriteTogglerListener onFavoriteTogglerListener;
	/**
	 * The default observer repaints only this toggler. Set a shared observer to repaint several
	 * togglers after one click.
	 */
	private FavoriteTogglerObserver favoriteTogglerObserver = new FavoriteTogglerObserver() {
		@Override
		public void toggleStar() {
			if (favoriteCelestialObjectsContainer.contains(celestialObject)) {
				ivStar.setImageResource(R.drawable.rating_important);
			} else {
				ivStar.setImageResource(R.drawable.rating_not_important);
			}
		}
	};

	public FavoriteToggler(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		// false reuses the favorites already loaded instead of re-reading the database.
		favoriteCelestialObjectsContainer = FavoriteCelestialObjectsContainer.getInstance(context, false);
		
		LayoutInflater.from(context).inflate(R.layout.favorites_toggler, this);

		ivStar = (ImageView) findViewById(R.id.imageViewStar);
	}
	
	/**
	 * Call this before the star is clicked. Until then celestialObject is null.
	 */
	public void initialize(final CelestialObject celestialObject) {
		this.celestialObject = celestialObject;

		if (favoriteCelestialObjectsContainer.contains(celestialObject)) {
			ivStar.setImageResource(R.drawable.rating_important);
		} else {
			ivStar.setImageResource(R.drawable.rating_not_important);
		}

		ivStar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Favorites and database change first, then the listener runs, then the observer
				// repaints from the new membership.
				favoriteCelestialObjectsContainer.toggleCelestialObject(context, celestialObject);
				if (onFavoriteTogglerListener != null)
					onFavoriteTogglerListener.onObjectToggled();
				
				favoriteTogglerObserver.toggleStar();
			}
		});
	}
	
	/**
	 * This has the same logic as the default observer, so an outside observer can repaint this
	 * toggler.
	 */
	public void toggleStar() {
		if (favoriteCelestialObjectsContainer.contains(celestialObject)) {
			ivStar.setImageResource(R.drawable.rating_important);
		} else {
			ivStar.setImageResource(R.drawable.rating_not_important);
		}
	}
	
	public interface FavoriteTogglerObserver {
		/**
		 * One more FavoriteToggler exists or more
		 * and one of them is clicked.
		 * Now the other FavoriteToggler objects must be
		 * updated (repaint the star - image).
		 */
		void toggleStar();
	}
	
	public FavoriteTogglerObserver getFavoriteTogglerObserver() {
		return favoriteTogglerObserver;
	}

	/**
	 * If one more FavoriteToggler exists in the user interface use FavoriteTogglerObserver
	 * and do not set the observer again. Only use the following method if you have no more
	 * such widget in your User Interface.
	 * @param favoriteTogglerObserver
	 */
	public void setFavoriteTogglerObserver(FavoriteTogglerObserver favoriteTogglerObserver) {
		// This replaces the default observer. This toggler then repaints only if the new observer
		// calls its toggleStar().
		this.favoriteTogglerObserver = favoriteTogglerObserver;
	}
	
	public void setOnFavoriteTogglerListener(OnFavoriteTogglerListener listener) {
		onFavoriteTogglerListener = listener;
	}
}
