/*
 * Describes each solar image feed the app offers as a fixed enum entry. Each entry carries a small
 * and a large download URL, the local file name for each image, the Bitmap compression format for
 * each size, and string resource ids for a title and a subtitle. Callers look up an entry and read
 * these values through plain getters; the enum has no other logic.
 */
package com.belvidor.astroid.astronomy;

import android.graphics.Bitmap.CompressFormat;

import com.belvidor.astroid.R;

public enum SunSource {

	/**
	 * Constructor arguments run in this order: small URL, small file name, large URL, large file
	 * name, small format, large format, name resource, description resource. Each file name
	 * matches the last path segment of its URL.
	 */
	SDOVisible("http://sun-images.example/data/sunVisual.jpg", "sunVisual.jpg", 
			"http://sun-images.example/data/sunVisualHiRes.jpg", "sunVisualHiRes.jpg", CompressFormat.JPEG, CompressFormat.JPEG, R.string.SunVisible, R.string.SunVisibleSubTitle),
	SDOXRay("http://sun-images.example/data/sunXRay.png", "sunXRay.png", 
			"http://sun-images.example/data/sunXRayHiRes.png", "sunXRayHiRes.png", CompressFormat.JPEG, CompressFormat.JPEG, R.string.SunXRay, R.string.SunXRaySubTitle),
	SunActivity("http://sun-images.example/data/sunActivity.png", "sunActivity.png", 
			"http://sun-images.example/data/sunActivityHiRes.png", "sunActivityHiRes.png", CompressFormat.PNG, CompressFormat.PNG, R.string.SunActivity, R.string.SunActivitySubTitle),
	StereoA("http://sun-images.example/data/sunSTEREOA.jpg", "sunSTEREOA.jpg", 
			"http://sun-images.example/data/sunSTEREOAHiRes.jpg", "sunSTEREOAHiRes.jpg", CompressFormat.JPEG, CompressFormat.JPEG, R.string.SunStereoA, R.string.SunStereoASubTitle),
	LASCOC2("http://sun-images.example/data/sunLascoC2.jpg", "sunLascoC2.jpg", 
			"http://sun-images.example/data/sunLascoC2HiRes.jpg", "sunLascoC2HiRes.jpg", CompressFormat.JPEG, CompressFormat.JPEG, R.string.LascoC2, R.string.SunLascoc2SubTitle),
	LASCOC3("http://sun-images.example/data/sunLascoC3.jpg", "sunLascoC3.jpg", 
			"http://sun-images.example/data/sunLascoC3HiRes.jpg", "sunLascoC3HiRes.jpg", CompressFormat.JPEG, CompressFormat.JPEG, R.string.LascoC3, R.string.SunLascoc3SubTitle),
	SunspotDiagram("http://sun-images.example/data/sunSpots.png", "sunSpots.png", 
			"http://sun-images.example/data/sunSpotsHiRes.png", "sunSpotsHiRes.png", CompressFormat.PNG, CompressFormat.PNG, R.string.SunSpots, R.string.SunSunspotTimeseriesSubTitle),
	/**
	 * Compress formats are set per entry and need not match the URL's extension: these .gif images
	 * carry PNG for both sizes.
	 */
	XRayDiagram("http://sun-images.example/data/sunXRayData.gif", "sunXRayData.gif",
			"http://sun-images.example/data/sunXRayDataHiRes.gif", "sunXRayDataHiRes.gif", CompressFormat.PNG, CompressFormat.PNG, R.string.SunXRayData, R.string.SunXRayTimeseriesSubTitle),
	SDOMagnetogram("http://sun-images.example/data/sunMagnetogram.jpg", "sunMagnetogram.jpg", 
			"http://sun-images.example/data/sunMagnetogramHiRes.jpg", "sunMagnetogramHiRes.jpg", CompressFormat.JPEG, CompressFormat.JPEG, R.string.SunMagnetogram, R.string.SunMagnetogramSubTitle),
	/**
	 * Name and description resources are not unique per entry; SDOContinuum uses the same two
	 * string ids as SDOVisible.
	 */
	SDOContinuum("http://sun-images.example/data/sunContinuum.jpg", "sunContinuum.jpg", 
			"http://sun-images.example/data/sunContinuumHiRes.jpg", "sunContinuumHiRes.jpg", CompressFormat.JPEG, CompressFormat.JPEG, R.string.SunVisible, R.string.SunVisibleSubTitle),
	AuroralOval("http://sun-images.example/data/auroraOval.jpg", "auroraOval.jpg", 
			"http://sun-images.example/data/auroraOvalHiRes.jpg", "auroraOvalHiRes.jpg", CompressFormat.JPEG, CompressFormat.JPEG, R.string.AuroraNH, R.string.AuroraNHSubTitle);
	
	/**
	 * Fields are declared in a different order from the constructor parameters (resource ids
	 * before formats here, after them there), so match by name, not position, when adding one.
	 */
	private final String smallUrl;
	private final String smallFileName;
	private final String largeUrl;
	private final String largeFileName;
	private final int nameResId;
	private final int descriptionResId;
	/**
	 * Formats used when a downloaded bitmap of each size is compressed, kept apart so the small
	 * and large copies can differ.
	 */
	private final CompressFormat compressFormatSmall;
	private final CompressFormat compressFormatLarge;

	
	private SunSource(String smallUrl, String smallFileName, String largeUrl, String largeFileName, CompressFormat compressFormatSmall, CompressFormat compressFormatLarge, int nameResId, int descriptionResId) {
		this.smallUrl = smallUrl;
		this.smallFileName = smallFileName;
		this.largeUrl = largeUrl;
		this.largeFileName = largeFileName;
		this.compressFormatSmall = compressFormatSmall;
		this.compressFormatLarge = compressFormatLarge;
		this.nameResId = nameResId;
		this.descriptionResId = descriptionResId;
	}
	
	public String getSmallUrl() {
		return smallUrl;
	}

	public String getSmallFileName() {
		return smallFileName;
	}
	
	public String getLargeUrl() {
		return largeUrl;
	}

	public String getLargeFileName() {
		return largeFileName;
	}

	public CompressFormat getCompressFormatSmall() {
		return compressFormatSmall;
	}

	public CompressFormat getCompressFormatLarge() {
		return compressFormatLarge;
	}



	public int getNameResId() {
		return nameResId;
	}


	public int getDescriptionResId() {
		return descriptionResId;
	}

	
}
