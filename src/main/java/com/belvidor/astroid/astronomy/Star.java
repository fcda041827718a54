/*
 * Models one star: its sky position, magnitude, spectral class, catalogue number, optional proper
 * name and binary flag, and turns the spectral class into a label, color, icon and bitmap for
 * display. The spectral type text is reduced once, when the star is built, to a byte code by
 * getSpecIndex, and that code is the index into SPEC_LETTERS and SPEC_COLORS and the key for the
 * drawable and bitmap lookups. There are two ways to fill a star: the float constructor sets every
 * field including name and binary flag, while initialize, also reached through the double
 * constructor, overwrites the fields of an existing instance, blanks the name and keeps isBinary
 * as it was. Both build the base object id from "ID40Star", the catalog tag and the identifier,
 * and copy duplicates a star through the protected copy constructor.
 */
package com.belvidor.astroid.astronomy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.belvidor.astroid.ObjectCoordinatesManager;
import com.belvidor.astroid.R;

public class Star extends BasisCelestialObject {

	public static final String CATALOG_HD = "";
	/**
	 * Catalog tags are passed as the catalog argument and become part of the base object id built
	 * in the constructors and initialize.
	 */
	public static final String CATALOG_PPM = "PPM";

	public static final int LENGTH_ID = 8;
	/**
	 * Alpha shared by every spectral color except the last entry of SPEC_COLORS, which is fully
	 * opaque.
	 */
	private static final int alpha = 230; 
	
	/**
	 * These codes are array indices: their order must match SPEC_LETTERS and SPEC_COLORS, and
	 * every valid code lies in the range 0 to 7.
	 */
	private static final byte SPEC_O = 0;	// blue white
	private static final byte SPEC_B = 1;	// bright blue, white
	private static final byte SPEC_A = 2;
	private static final byte SPEC_F = 3; 	// yellowish white
	private static final byte SPEC_G = 4;   // yellow e.g Sun
	private static final byte SPEC_K = 5;  //  Orange yellow
	private static final byte SPEC_M = 6;  // Orange red
	private static final byte SPEC_Z = 7;  //  not defined
	
	private static final String SPEC_LETTERS[] = {"O", "B", "A", "F", "G", "K", "M", ""};
		
	/**
	 * Indexed by spectral code, so entry i belongs to SPEC_ constant i.
	 */
	public static final int SPEC_COLORS[] = { Color.argb(alpha, 240, 240, 255), // O blue white
		Color.argb(alpha, 255, 255, 255), // B white bright
		Color.argb(alpha, 255, 255, 255), // A white
		Color.argb(alpha, 255, 255, 220), // F yellow white
		Color.argb(alpha, 255, 255, 210), // G yellowish e.g Sun
		Color.argb(alpha, 255, 215, 160), // K Orange white
		Color.argb(alpha, 255, 180, 120),  // M Orange 
		Color.argb(255, 0, 0, 0)  // Z Black 
		};
	
	/**
	 * Set only through getSpecIndex or copied from another star, so it holds one of the SPEC_
	 * constants; the no-argument constructor leaves it 0, which is SPEC_O.
	 */
	private byte specTypeCode;
	
	private String name;

	private boolean isBinary;
	
	private int identifier;  // HD or PPM catalogue number
	
	/**
	 * Chooses between the "PPM" and "HD" prefix in getIdentifierName.
	 */
	private boolean isPPM;
	
	public Star(){
	}
	
	protected Star( final Star source ){
		super(source);
		specTypeCode = source.specTypeCode;
		name = source.name;	
		isBinary = source.isBinary;
		identifier = source.identifier;
		isPPM = source.isPPM;
	}
	
	@Override
	public Star copy( ){
		Star copy = new Star(this);
		return copy;
	}
	
	/**
	 * Delegates everything to initialize, so a star built this way has an empty name and isBinary
	 * false.
	 */
	public Star( final String catalog, final boolean isPPM, final int identifier, final double ra, final double dec, final double az, final double alt, final float mag, 
				final String spectralType, final String constellationAbbrev )
	{
		initialize(catalog, isPPM, identifier, ra, dec, az, alt, mag, spectralType, constellationAbbrev);
	}
	
	public Star( final String catalog, final boolean isPPM, final int identifier, final float ra, final float dec, final float az, final float alt, final float mag, 
					final String spectralType, final String name, final boolean isBinarySystem, final String constellationAbbrev )
	{
		// The id is the plain concatenation, e.g. catalog "PPM" and identifier 12345 give
		// "ID40StarPPM12345".
		super("ID40Star" + catalog + identifier );
		this.identifier = identifier;
		this.isPPM = isPPM;
		this.ra = ra;
		this.dec = dec;
		this.az = az;
		this.alt = alt;
		this.mag = mag;
		specTypeCode = getSpecIndex( spectralType );
		// name must not be null, because trim is called on it directly.
		this.name = name.trim();
		isBinary = isBinarySystem;		
		this.constellationAbbrev = constellationAbbrev;
	}

	/**
	 * Overwrites position, magnitude, spectral code, catalogue data and id on an existing
	 * instance, so one object can be refilled; isBinary is not touched and keeps its earlier
	 * value.
	 */
	public void initialize( final String catalog, final boolean isPPM, final int identifier, final double ra, final double dec, final double az, final double alt, final float mag, 
			final String spectralType, final String constellationAbbrev ) {
		
		super.initialize("ID40Star" + catalog + identifier );
		this.isPPM = isPPM;
		this.ra = ra;
		this.dec = dec;
		this.az = az;
		this.alt = alt;
		this.mag = mag;
		this.specTypeCode = getSpecIndex(spectralType);
		this.name = ""; // no name available here
		this.constellationAbbrev = constellationAbbrev;
		this.identifier = identifier;
	}
	
	/**
	 * Matches only the first letter, case-sensitively, e.g. "K5III" gives SPEC_K, while "k5" or an
	 * unknown letter falls through to SPEC_A; null also gives SPEC_A.
	 */
	private byte getSpecIndex( final String specTypeStr ){
		
		if ( specTypeStr == null ) return SPEC_A;
		if ( specTypeStr.startsWith("O")) return SPEC_O;
		if ( specTypeStr.startsWith("B")) return SPEC_B;
		if ( specTypeStr.startsWith("A")) return SPEC_A;
		if ( specTypeStr.startsWith("F")) return SPEC_F;
		if ( specTypeStr.startsWith("G")) return SPEC_G;
		if ( specTypeStr.startsWith("K")) return SPEC_K;
		if ( specTypeStr.startsWith("M")) return SPEC_M;
		if ( specTypeStr.startsWith("Z")) return SPEC_Z;
		
		return SPEC_A;
	}
	
	@Override
	public CelestialObject getCelestialObject(){
		CelestialObject obj = new StarObject(this);
		return obj;
	}
	
	@Override
	public String getName() {
		return name;
	}

	/**
	 * Returns the catalogue number (HD or PPM).
	 * @return
	 */
	public int getIdentifier(){
		return identifier;
	}
	
	public String getIdentifierName() {
		String name;
		// Gives e.g. "PPM 12345" for a PPM star and "HD 12345" otherwise.
		if ( isPPM ) name = "PPM " + identifier;
		else
			name = "HD " + identifier;
		return name;
	}

	@Override
	public int getIconResourceId( Context context ) {
		
		int iconId;
		
		if ( isBinary ){
			
			switch ( specTypeCode ){
			case SPEC_O: iconId = R.drawable.image_star_small_o_binary; break;
			case SPEC_B: iconId = R.drawable.image_star_small_b_binary; break;
			case SPEC_A: 
			default: iconId = R.drawable.image_star_small_a_binary; break;
			case SPEC_F: iconId = R.drawable.image_star_small_f_binary; break;
			case SPEC_G: iconId = R.drawable.image_star_small_g_binary; break;
			case SPEC_K: iconId = R.drawable.image_star_small_k_binary; break;
			case SPEC_M: iconId = R.drawable.image_star_small_m_binary; break;
			}	
			
		} else {
			switch ( specTypeCode ){
			case SPEC_O: iconId = R.drawable.image_star_small_o; break;
			case SPEC_B: iconId = R.drawable.image_star_small_b; break;
			case SPEC_A: 
			default: iconId = R.drawable.image_star_small_a; break;
			case SPEC_F: iconId = R.drawable.image_star_small_f; break;
			case SPEC_G: iconId = R.drawable.image_star_small_g; break;
			case SPEC_K: iconId = R.drawable.image_star_small_k; break;
			case SPEC_M: iconId = R.drawable.image_star_small_m; break;
			}	
		}		
		return iconId;
	}
	
	@Override
	public int getSmallIconResourceId() {
		return getIconResourceId( null );
	}

	public boolean isBinary() {
		return isBinary;
	}
	
	public void setBinary( final boolean isBinarySystem ){
		isBinary = isBinarySystem;
	}
	
	@Override
	public String getYesNoBinary( final Context context ){
		String text;
		// Needs a non-null context, unlike getIconResourceId.
		if ( isBinary ) text = context.getString(R.string.yes); else text = context.getString(R.string.no);
		return text;
	}
	
	// spectral type + "-star", e.g. M-star
	@Override
	public String getTypeName( Context context ){
		// The code indexes SPEC_LETTERS, e.g. SPEC_K yields "K-" followed by the localized star
		// word.
		return SPEC_LETTERS[specTypeCode]  + "-" + context.getString(R.string.Star);
	}
	
	/**
	 * specType must lie between 0 and 7, otherwise the array access throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static int getSpecTypeColor( final byte specType ){
		final int color = SPEC_COLORS[specType];
		return color;
	}
	
	@Override
	public int getSpecTypeColor(){
		final int color = SPEC_COLORS[specTypeCode];
		return color;
	}
	
	@Override
	public Bitmap getBitmap(){
		// The bitmap comes from ObjectCoordinatesManager keyed by this star's spectral code.
		Bitmap starBitmap = ObjectCoordinatesManager.getBitmapStar(specTypeCode);
		return starBitmap;
	}
	
	@Override
	public byte getSpecTypeCode() {
		return specTypeCode;
	}
	
	/**
	 @return true if this is a star from the PPM catalogue.
	*/
	public boolean isPPM() {
		return isPPM;
	}
	
	@Override
	public int getType(){
		return 20;
	}
}
