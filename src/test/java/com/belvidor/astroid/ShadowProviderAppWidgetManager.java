/*
 * Turns a provider-wide widget update into an update of each widget id the shadow has bound to
 * that provider, by way of the inherited id-based updateAppWidget. If no id is bound to the
 * provider, getAppWidgetIds finds nothing and no view is updated.
 */
package com.belvidor.astroid;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Test shadow: Robolectric's ShadowAppWidgetManager applies updates sent to widget ids only. The
 * widgets push their views to their provider's ComponentName, which the system applies to every
 * widget id bound to that provider; this does the same.
 */
@Implements(AppWidgetManager.class)
public class ShadowProviderAppWidgetManager extends ShadowAppWidgetManager {

    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
        updateAppWidget(getAppWidgetIds(provider), views);
    }
}
