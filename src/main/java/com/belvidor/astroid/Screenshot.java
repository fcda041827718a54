/*
 * Captures a View's drawing cache as a bitmap and writes it to external storage as a JPEG.
 * getScreenshot saves the whole view under the public Pictures/Screenshots folder with a
 * timestamped name and optionally stamps a text band on it. It then registers the file in the
 * MediaStore and reports success by toast or failure by dialog. getWebviewScreenshot saves a 200
 * by 200 thumbnail of the view's top square under a name the caller gives. It saves only when the
 * thumbnail holds at least one non-white pixel, and it ignores every error.
 */
package com.belvidor.astroid;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class Screenshot {
	/**
	 * When true, getScreenshot overlays a translucent band with two text lines at the bottom of
	 * the image; nothing in this class changes it.
	 */
	private static boolean showCopyrightInfo = true;
	public static String SCREENSHOT_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "Screenshots" + File.separator;
	public static String WEBVIEW_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/StarAtlas/webview/";

	/**
	 * Gets view screenshot
	 * 
	 * @param pContext
	 *            Context
	 * @param pView
	 *            View
	 */
	public static void getScreenshot(final Context pContext, final View pView) {
		try {
			// The display scale multiplies the text size and all band offsets; at scale 2 the band
			// is 80 pixels tall and the text is 36 pixels.
			float scale = DisplayScales.getScale(pContext);
			Paint mPaint = new Paint();
			mPaint.setColor(Color.argb(255, 255, 255, 255));
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setStrokeWidth(0.5f);
			mPaint.setAntiAlias(true);
			mPaint.setTextAlign(Paint.Align.LEFT);
			mPaint.setTextSize(18 * scale);

			Paint mFillPaint = new Paint();
			mFillPaint.setColor(Color.argb(200, 0, 0, 0));
			mFillPaint.setStyle(Paint.Style.FILL);
			mFillPaint.setStrokeWidth(0.5f);
			mFillPaint.setAntiAlias(true);

			pView.setDrawingCacheEnabled(true);
			pView.buildDrawingCache(true);
			int width = pView.getWidth();
			int height = pView.getHeight();

			Bitmap bitmap = Bitmap.createBitmap(pView.getDrawingCache());
			final Canvas c = new Canvas(bitmap);

			if (showCopyrightInfo) {
				int y = height;
				// The band covers the bottom 40 scaled pixels in black at alpha 200 of 255; the
				// first text baseline sits 23 and the second 5 scaled pixels above the bottom
				// edge.
				c.drawRect(0, y - 40 * scale, width, y, mFillPaint);
				c.drawText("staratlas.example", 10 * scale, y - 23 * scale, mPaint);
				c.drawText("Copyright 2014 Star Atlas ", 10 * scale, y - 5 * scale, mPaint);
			}
			pView.setDrawingCacheEnabled(false);
			pView.destroyDrawingCache();

			File path = new File(SCREENSHOT_PATH);
			if (!path.exists())
				path.mkdirs();

			GregorianCalendar cal = (GregorianCalendar) Calendar.getInstance();
			// The pattern gives two-digit year, month and day, an underscore, then 24-hour time to
			// the second, so two captures within one second share a name and the later one
			// overwrites the earlier.
			SimpleDateFormat format = new SimpleDateFormat("yyMMdd_HHmmss", Locale.getDefault());
			String reportDate = format.format(cal.getTime());
			File file = new File(path, "StarAtlasScreenshot_" + reportDate + ".jpg");
			OutputStream stream = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
			stream.flush();
			stream.close();

			// ADD TO GALLERY
			ContentValues image = new ContentValues();
			image.put(Images.Media.TITLE, "StarAtlasScreenshot_" + reportDate + ".jpg");
			image.put(Images.Media.DATE_TAKEN, System.currentTimeMillis());
			// The gallery bucket id is the hash of the lower-cased full path, and the display name
			// is the lower-cased file name; the raw "_data" column gives the MediaStore the file
			// location.
			image.put(Images.ImageColumns.BUCKET_ID, file.toString().toLowerCase(Locale.US).hashCode());
			image.put(Images.ImageColumns.BUCKET_DISPLAY_NAME, file.getName().toLowerCase(Locale.US));
			image.put("_data", file.getAbsolutePath());
			ContentResolver cr = pContext.getContentResolver();
			cr.insert(Images.Media.EXTERNAL_CONTENT_URI, image);

			showDialog(pContext, file.getAbsolutePath().toString());

		} catch (Exception e) {
			// Any failure, whether in drawing, directory creation, file writing or the MediaStore
			// insert, ends here in a dialog that cannot be cancelled and whose only button
			// dismisses it.
			AlertDialog.Builder builder = new AlertDialog.Builder(pContext);
			builder.setMessage(pContext.getString(R.string.ScreenshotCouldNotBeWritten)).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int id) {
					dialog.cancel();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * Gets view screenshot
	 * 
	 * @param pContext
	 *            Context
	 * @param pView
	 *            View
	 * @param fileName
	 *            String
	 */
	public static void getWebviewScreenshot(final Context pContext, final View pView, final String fileName) {
		try {
			pView.setDrawingCacheEnabled(true);
			pView.buildDrawingCache(true);
			int width = pView.getWidth();
			pView.getHeight();

			Bitmap bitmap = Bitmap.createBitmap(pView.getDrawingCache());
			new Canvas(bitmap);
			pView.setDrawingCacheEnabled(false);
			pView.destroyDrawingCache();

			// Takes a width-by-width square from the top-left corner; if the view is shorter than
			// it is wide, this call throws and the catch below drops the capture silently.
			Bitmap cut = Bitmap.createBitmap(bitmap, 0, 0, width, width);
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(cut, 200, 200, false);
			// only save the image if it is not entirely white
			boolean drawing = false;
			// Both loops stop at the first pixel with any colour channel below 255; alpha is not
			// checked.
			for (int x = 0; x < 200 && !drawing; x++) {
				for (int y = 0; y < 200 && !drawing; y++) {
					int pixel = scaledBitmap.getPixel(x, y);
					// get RGB values
					int red = Color.red(pixel);
					int blue = Color.blue(pixel);
					int green = Color.green(pixel);
					if (red < 255 || blue < 255 || green < 255) {
						drawing = true;
					}
				}
			}

			if (drawing) {
				File path = new File(WEBVIEW_PATH);
				if (!path.exists())
					path.mkdirs();

				File file = new File(path, fileName);
				OutputStream stream = new FileOutputStream(file);
				scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
				stream.flush();
				stream.close();
			}
			// All three bitmaps are recycled whether or not the thumbnail was saved; an exception
			// before this point skips the recycling.
			cut.recycle();
			scaledBitmap.recycle();
			bitmap.recycle();
		} catch (Exception e) {

		}
	}

	private static void showDialog(final Context pContext, final String pMessage) {
		// Shows a long toast with the ScreenshotWritten string followed by the saved path.
		Toast.makeText(pContext, pContext.getString(R.string.ScreenshotWritten) + " " + pMessage, Toast.LENGTH_LONG).show();
	}
}
