/*
 * Extends the expandable sub-menu so that each added item starts a FileDownloader's download when
 * clicked. Its third line shows the time stored in default shared preferences under that
 * downloader's date key. That line is rebuilt whenever the downloader reports a database update.
 * setDatePositionModel must be called before items are added or updated, because without a model
 * the line is left unchanged.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;

import com.belvidor.astroid.MyDateFormats;
import com.belvidor.astroid.database.FileDownloader;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.tools.LanguageSetting;

import org.joda.time.MutableDateTime;

public class SubMenuDownloadStructure extends SubMenuStructure {

	public SubMenuDownloadStructure(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void addSubMenuItem(int drawableId, int titleTextId, int infoTextId, int backgroundDrawableId, final FileDownloader fileDownloader) {
		final MenuItem menuItem = new MenuItem(context, null);
		menuItem.setContent(drawableId, titleTextId, infoTextId);
		// Only a positive id sets a background; 0 or a negative value keeps the item's default.
		if (backgroundDrawableId > 0) {
			menuItem.setBackground(backgroundDrawableId);
		}
		
		menuItem.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				fileDownloader.startDownload();
			}
		});
		subMenuItems.add(menuItem);
		llSubMenus.addView(menuItem);
		updateDownloadSubMenu(menuItem, fileDownloader);
		fileDownloader.registerOnDatabaseUpdatedListener(new FileDownloader.OnDatabaseUpdatedListener() {
			@Override
			public void onDatabaseUpdated(int countTotal) {
				updateDownloadSubMenu(menuItem, fileDownloader);
			}
		});
	}

	private void updateDownloadSubMenu(MenuItem menuItem, FileDownloader fileDownloader) {
		if (model == null)
			return;
		String subSubTitle;
		long dateTime = PreferenceManager.getDefaultSharedPreferences(context).getLong(fileDownloader.getDownloadDatePreference(), 0);


		// A stored 0, which is also the default when the key is missing, is shown as a dash inside
		// the downloader's last-update text.
		if (dateTime == 0) {
			subSubTitle = context.getString(fileDownloader.getLastUpdateResId(), "-");
		} else {
			MutableDateTime mutableDateTime = new MutableDateTime();
			mutableDateTime.setMillis(dateTime);
			MyDateFormats dateFormats = MyDateFormats.getInstance(context, model.getDatePosition());
			// The short time is upper-cased in the app's current locale, so 9:05 pm becomes 9:05
			// PM, and it follows the medium date after one space.
			String timeString = dateFormats.getTimeShort(mutableDateTime).toUpperCase(LanguageSetting.getCurrentLocale());

			String dateString = dateFormats.getDateMedium(mutableDateTime);
			subSubTitle = context.getString(fileDownloader.getLastUpdateResId(), dateString + " " + timeString);
		}

		menuItem.setSubSubTitle(subSubTitle);
	}

	private DatePositionModel model;

	public void setDatePositionModel(DatePositionModel model) {
		this.model = model;
	}
}
