/*
 * Holds one moon's name, current position, radius and a list of positions over time, and draws the
 * moon on a canvas around a given centre at a given km-per-pixel scale. With a bitmap, the image
 * is scaled and centred on the position. Without one, drawType selects a letter, a circle, a
 * circle with a letter, a point or a spiral point, and labels may be added rotated. drawSpiral
 * reads the stored positions, which addPosition fills and clear empties. setOrientationEastWest
 * mirrors x in both draw methods.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.belvidor.astroid.astronomy.CoordinatesFloat3D;

import java.util.ArrayList;

/**
 * Class for drawing moons
 * 
 */
public class BasisMoon
{
	/**
	 * Values for drawType; draw uses them only when no bitmap was given.
	 */
	public final static int DRAW_LETTERS = 0;
	public final static int DRAW_CIRCLES = 1;
	public final static int DRAW_CIRCLES_LETTER = 2;
	public final static int DRAW_POINTS = 3;
	public final static int DRAW_SPIRAL = 4;
	
	private float textSize = 15;

	private String name;
	Bitmap bitmap;
	private float scale;
	private Paint paint;

	private int widthImagePixels;

	private int heightImagePixels;

	private CoordinatesFloat3D coordXYZ;

	private float radiusKM;

	/**
	 * Positions over time, read by index in drawSpiral and getPosition.
	 */
	private ArrayList<CoordinatesFloat3D> coordXYZTime = new ArrayList<CoordinatesFloat3D>();

	private boolean showLabels;

	private int drawType;
	
	private boolean orientationEastWest = true;
	
	/**
	 * Either 1 or -1. It multiplies every x offset, so the west orientation mirrors moons across
	 * the centre.
	 */
	private float orientationFactor = 1;

	public BasisMoon(Context context, String name, CoordinatesFloat3D coord, float radiusKm,
					int color, boolean showLabels, int drawType)
	{
		this.name = name;
		this.coordXYZ = coord;
		this.radiusKM = radiusKm;
		this.showLabels = showLabels;
		this.drawType = drawType;

		paint = new Paint();

		paint.setStyle(Paint.Style.FILL);
		if (drawType == DRAW_SPIRAL)
		{
			// Spiral points are drawn without anti-aliasing. The bitmap constructor always turns
			// it on.
			paint.setAntiAlias(false);
		}
		else
		{
			paint.setAntiAlias(true);
		}
		paint.setColor(color);
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.LEFT);
	}

	public BasisMoon(Context context, String name, CoordinatesFloat3D coord, Bitmap bitmap, float scale, float radiusKm,
					int color, boolean showLabels, int drawType)
	{
		this.name = name;
		this.coordXYZ = coord;
		this.bitmap = bitmap;
		this.scale = scale;
		this.radiusKM = radiusKm;
		this.showLabels = showLabels;
		this.drawType = drawType;

		paint = new Paint();

		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.LEFT);

		// The bitmap must be non-null here, because its size is read at once.
		widthImagePixels = bitmap.getWidth();
		heightImagePixels = bitmap.getHeight();
	}

	public void addPosition(CoordinatesFloat3D coord)
	{
		coordXYZTime.add(coord);
	}

	public CoordinatesFloat3D getPosition(int i)
	{
		return coordXYZTime.get(i);
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name){
		this.name = name;
	}
	public CoordinatesFloat3D getCoordXYZ()
	{
		return coordXYZ;
	}
	
	public void setCoordXYZ(CoordinatesFloat3D coordXYZ)
	{
		this.coordXYZ = coordXYZ;
	}

	public float getScale()
	{
		return scale;
	}

	/**
	 * Draw on a canvas.
	 * 
	 * @param canvas
	 * @param pointX	point center horizontal on canvas
	 * @param pointY	point center vertical on canvas
	 * @param pixelToKM	scale of canvas
	 */
	public void draw(Canvas canvas, float pointX, float pointY, float pixelToKM)
	{
		if (bitmap != null)
		{
			// Converts image pixels to canvas pixels. For a 100-pixel-wide image with scale 2 and
			// pixelToKM 4, the factor is 0.5, so the bitmap is drawn 50 wide and shifted 25 left
			// to centre it.
			float aPixelToKM = scale / pixelToKM;
	
			int bmWidth = (int) (widthImagePixels * aPixelToKM);
			int bmHeight = (int) (heightImagePixels * aPixelToKM);
	
			Bitmap bmScaled = Bitmap.createScaledBitmap(bitmap, bmWidth, bmHeight, true);
	
			float x = pointX + orientationFactor * coordXYZ.getX() * aPixelToKM - bmWidth / 2F;
			// The y value is subtracted because canvas y grows downward while the moon's y grows
			// upward.
			float y = pointY - coordXYZ.getY() * aPixelToKM - bmHeight / 2F;
	
			canvas.drawBitmap(bmScaled, x, y, paint);
		}
		else
		{   			
			// Twice the radius in canvas pixels, capped at 5. A 2000 km radius at 500 km per pixel
			// gives 8, which is cut to 5.
			float radiusPixel = 2 * radiusKM / pixelToKM;
			if (radiusPixel > 5) radiusPixel = 5;

			float x = (pointX + orientationFactor * coordXYZ.getX() / pixelToKM);
			float y = (pointY - coordXYZ.getY() / pixelToKM);

			switch (drawType)
			{
				case DRAW_LETTERS:
				{
					// An empty name makes substring throw.
					String letter = name.substring(0, 1);
	
					canvas.drawText(letter, x, y + textSize / 2F, paint);
	
					break;
				}
				case DRAW_CIRCLES:
				{
					canvas.drawCircle(x, y, radiusPixel, paint);
					break;
				}
				case DRAW_CIRCLES_LETTER:
				{
					String letter = name.substring(0, 1);
	
					// The letter sits beside the moon, its baseline just below the moon's y.
					canvas.drawText(letter, x + 2, y + textSize - 2, paint);
	
					canvas.drawCircle(x, y, radiusPixel, paint);
	
					break;
				}
				case DRAW_POINTS:
				{
					canvas.drawPoint(x, y, paint);
					break;
				}
				case DRAW_SPIRAL:
				{
					// The spiral mode ignores the moon's y and draws on the centre line.
					y = pointY;
					canvas.drawPoint(x, y, paint);
	
					break;
				}
			}

			if (showLabels)
			{
				// Labels sit at a fixed 50000 km above the centre. Rotating by -90 about that
				// point makes the name run upward.
				float yLabel = pointY - 50000F / pixelToKM;
				y = pointY + 100000F / pixelToKM;
	
				// save and restore keep the rotation from affecting later drawing on the same
				// canvas.
				canvas.save();		
		        canvas.rotate((float)-90, x, yLabel);

				canvas.drawText(name, x + textSize / 2F, yLabel, paint);
	
	            canvas.restore();
			}
		}
	}

    public void drawSpiral(Canvas canvas, float centerX, float centerY, float scale, int indexTime) 
    {
    	float factor = orientationFactor;
    	// indexTime must be below getNumTimes, or get throws.
    	float x = centerX + (coordXYZTime.get(indexTime).getX() * factor) / scale;
		float y = centerY;
		// The line spans x - r to x + r, the moon's diameter at this scale.
		float r = radiusKM / scale;
		canvas.drawLine(x - r, y, x + r, y, paint);
	}

    public void setShowLabels(boolean show)
    {
    	this.showLabels = show;
    }

	public int getScaledHeightImagePixels(float pixelToKM)
    {
    	// Gives the same height that draw uses for the scaled bitmap. It is 0 for moons built
    	// without a bitmap.
    	return (int)((heightImagePixels * scale) / pixelToKM);
    }
	
	public float getRadiusKM()
	{
		return radiusKM;
	}

	public void clear()
	{
		coordXYZTime.clear();
	}

	public int getNumTimes()
	{
		return coordXYZTime.size();
	}

	public void setOrientationEastWest(boolean east)
	{
		orientationEastWest = east;
		if (east)
		{
			orientationFactor = 1;
		}
		else
		{
			orientationFactor = -1;
		}
	}

}
