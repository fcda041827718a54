/*
 * Shows images or a given view in small dialogs that close on an outside touch. Three methods
 * place an icon, a drawable or a view in an inflated frame and add the night-mode layer. The
 * file-path overloads instead show the image in a zoomable full-screen WebView. Every method
 * returns silently when its image source or view is null.
 */
package com.belvidor.astroid.draw;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.tools.NightLayout;

public class PopupImageView {
	
	public static void showPopupImage(Context context, CelestialObject celestialObject){	
		
		if(celestialObject == null)
			return;
		
		LayoutInflater inflater = LayoutInflater.from(context);
		View imageLayout = inflater.inflate(R.layout.simple_image_dialog, null);
		
		ImageView caughtImage = (ImageView)imageLayout.findViewById(R.id.imageView);
	    		
		// The object's icon resource is the image, and its localized name becomes the dialog
		// title.
		caughtImage.setImageResource(celestialObject.getIconResourceId(context));
		
		Dialog imageDialog = new Dialog(context);	
		    	
		imageDialog.setContentView(imageLayout);
		imageDialog.setTitle(celestialObject.getName(context));   
		
		NightLayout nl = new NightLayout(context, null);
		// The night layer is added before show here, whereas showPopupView adds it after showing.
		nl.addToDialog(imageDialog);
		imageDialog.setCanceledOnTouchOutside(true);
    	imageDialog.show();	
	}
	
	public static void showPopupView(Context context, View view){
		
		if(view == null)
			return;
		
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.simple_linear_layout_with_frame,  null);
		
		LinearLayout layer = (LinearLayout)layout.findViewById(R.id.linearLayout);
		// The view is attached to a freshly inflated frame, so it must not already have a parent;
		// Android throws IllegalStateException otherwise.
		layer.addView(view);
		
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		dialogBuilder.setView(layout);
	
		AlertDialog dialog = dialogBuilder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();	
		
		NightLayout nl = new NightLayout(context, null);
		nl.addToDialog(dialog);		
	}
	
	public static void showPopupImage(Context context, Drawable drawable, String title, String subTitle){	
		
		if(drawable == null)
			return;
		
		LayoutInflater inflater = LayoutInflater.from(context);
		View imageLayout = inflater.inflate(R.layout.simple_image_dialog, null);
		
		ImageView caughtImage = (ImageView)imageLayout.findViewById(R.id.imageView);
	    		
		caughtImage.setImageDrawable(drawable);
		
		// The subtitle row is made visible only when a subtitle is given; otherwise the layout's
		// default visibility applies.
		if(subTitle != null){
			imageLayout.findViewById(R.id.textViewSubTitle).setVisibility(View.VISIBLE);
			((TextView)imageLayout.findViewById(R.id.textViewSubTitle)).setText(subTitle);
		}
		
		Dialog imageDialog = new Dialog(context);			    	
		imageDialog.setContentView(imageLayout);
		imageDialog.setTitle(title);   
		
		NightLayout nl = new NightLayout(context, null);
		nl.addToDialog(imageDialog);
		imageDialog.setCanceledOnTouchOutside(true);
    	imageDialog.show();	
	}
	
	public static void showPopupImage(Context context, String imagePath, String title, String subTitle){	
		
		if(imagePath == null)
			return;
		
		LayoutInflater inflater = LayoutInflater.from(context);
		View imageLayout = inflater.inflate(R.layout.image_web_view, null);
		
		WebView caughtImage = (WebView)imageLayout.findViewById(R.id.webView);
		
		TextView tvTitle = (TextView)imageLayout.findViewById(R.id.textViewTitle);
		tvTitle.setText(title);		
		
		if(subTitle != null){
			imageLayout.findViewById(R.id.textViewSubTitle).setVisibility(View.VISIBLE);
			((TextView)imageLayout.findViewById(R.id.textViewSubTitle)).setText(subTitle);
		}
		
		// The full-screen theme has no title bar, so the title goes into the layout's own text
		// view instead of setTitle; setCancelable lets the back key close it.
		Dialog imageDialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);		
		imageDialog.setCancelable(true);		
		
		String imageUri = "file://" + imagePath;
		
		String html = "<html><head></head><body><img src=\"" + 
		imageUri + 
		"\"></body></html>";
		
		caughtImage.loadDataWithBaseURL("", html, "text/html", "utf-8", "");
		caughtImage.getSettings().setBuiltInZoomControls(true);
		caughtImage.getSettings().setSupportZoom(true);
		// The wide viewport and overview mode open the page zoomed out to fit, and the built-in
		// controls let the user zoom in.
		caughtImage.getSettings().setUseWideViewPort(true);
		caughtImage.getSettings().setLoadWithOverviewMode(true);
		
		imageDialog.setContentView(imageLayout);   	
    	imageDialog.show();	
	}
	
	public static void showPopupImage(Context context, String imagePath, int title, int subTitle){	
		// Both numbers are string resource ids resolved before delegating; an unknown id throws
		// Resources.NotFoundException.
		showPopupImage(context, imagePath, context.getString(title), context.getString(subTitle));
	}
}
