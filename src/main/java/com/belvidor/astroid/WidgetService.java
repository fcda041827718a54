/*
 * Supplies a WidgetRemoteViewsFactory, built from the application context and the incoming intent,
 * to collection widgets bound to this service.
 */
package com.belvidor.astroid;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class WidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
            return new WidgetRemoteViewsFactory(this.getApplicationContext(), intent);
    }
}
