/*
 * Defines the set of moons and the shared state for a moon ephemeris. The Moon enum carries each
 * moon's display resources, colour and two numeric constants. A subclass implements
 * computePositions to fill moonPositions, which callers then read through getMoonPositions.
 * MoonParameters is an inner holder subclasses can use for per-moon working values, and
 * getPositionKm is a hook for positions in km. Call computePositions before reading positions,
 * because this class never assigns moonPositions itself.
 */
package com.belvidor.astroid.astronomy;

import android.graphics.Color;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;

abstract public class MoonsEphemeris {
	/**
	 * Constants list Saturn's eight moons first, then Jupiter's four, as their drawables show.
	 * ordinal() and values() follow this order, so reordering or inserting a constant shifts every
	 * later moon's position. Every colour is fully opaque, and some moons share one, such as Mimas
	 * and Dione.
	 */
	public static enum Moon {
				Mimas(R.string.Mimas, R.string.MimasLabel, 20947, 1f, Color.argb(255, 50, 50, 255), R.drawable.small_image_saturn_moon_mimas),
				Enceladus(R.string.Enceladus, R.string.EnceladusLabel, 23715, 1f, Color.argb(255, 255, 50, 50), R.drawable.small_image_saturn_moon_enceladus),
				Tethys(R.string.Tethys, R.string.TethysLabel, 26382, 1f, Color.argb(255, 50, 255, 50), R.drawable.small_image_saturn_moon_tethys),
				Dione(R.string.Dione, R.string.DioneLabel, 29876, 1f, Color.argb(255, 50, 50, 255), R.drawable.small_image_saturn_moon_dione),
				Rhea(R.string.Rhea, R.string.RheaLabel, 35313, 1f, Color.argb(255, 255, 255, 50), R.drawable.small_image_saturn_moon_rhea),
				Titan(R.string.Titan, R.string.TitanLabel, 53800, 1f, Color.argb(255, 200, 200, 200), R.drawable.small_image_saturn_moon_titan),
				Hyperion(R.string.Hyperion, R.string.HyperionLabel, 59222, 1f, Color.argb(255, 50, 255, 255), R.drawable.small_image_saturn_moon_hyperion),
				Iapetus(R.string.Iapetus, R.string.IapetusLabel, 91820, 1f, Color.argb(255, 50, 255, 255), R.drawable.small_image_saturn_moon_iapetus),
				
				
				Io(R.string.Io, R.string.IoLabel, 17295, 1821, Color.argb(255, 255, 50, 50), R.drawable.small_image_jupiter_moon_io),
				Europa(R.string.Europa, R.string.EuropaLabel, 21819, 1560, Color.argb(255, 50, 255, 50), R.drawable.small_image_jupiter_moon_europa),
				Ganymede(R.string.Ganymede, R.string.GanymedeLabel, 27558, 2634, Color.argb(255, 130, 180, 255), R.drawable.small_image_jupiter_moon_ganymede),
				Callisto(R.string.Callisto, R.string.CallistoLabel, 36548, 2410, Color.argb(255, 255, 255, 50), R.drawable.small_image_jupiter_moon_callisto);
		
		int color;
		int k;
		public int nameResId;
		public int labelResId;
		float radius;
		public int imageResId;
		
		Moon(int nameResId, int labelResId, int k, float radius, int color, int imageResId){
			this.k = k;
			this.radius = radius;
			this.nameResId = nameResId;
			this.labelResId = labelResId;
			this.color = color;
			this.imageResId = imageResId;
		}
		
		public int getNameResId(){
			return nameResId;
		}
		
		public int getLabelResId(){
			return labelResId;
		}
		
		public int getColor(){
			return color;
		}
		
		public int getImageResId(){
			return imageResId;
		}
	}
	
	/**
	 * This is a non-static inner class, so an instance can only be created through an enclosing
	 * MoonsEphemeris. The no-argument constructor leaves index at 0 and every double at 0.0.
	 */
	protected class MoonParameters {
		
		protected int index;
		protected double gamma;
		protected double r;
		
		protected double Omega;
		protected double lambda;
		
		public MoonParameters(){
			
		}
		public MoonParameters(int index){
			this.index = index;			
		}
	}
	
	MoonPositions moonPositions;	
	
	abstract public void computePositions(DatePosition datePosition, boolean sunCenter);
	
	/**
	 * Returns null until a subclass has assigned moonPositions.
	 */
	public MoonPositions getMoonPositions(){
		return moonPositions;
	}
	
	/** 
	 * 	Returns the position of the moon in km.
	 * 	Subclasses that hold more accurate moon positions override this; the default returns null.
	 */
	public CoordinatesFloat3D getPositionKm(Moon moon){
		return null;
	}
}
