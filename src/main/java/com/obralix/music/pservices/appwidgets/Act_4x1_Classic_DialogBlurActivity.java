/*
 * Dialog activity for the 4x1 classic widget that supplies the base dialog's size array and layout
 * and, on refresh, runs sendWidgetUpdate 50 ms later on the calling thread's looper. That method
 * broadcasts the widget name with the base class's single appWidgetId to runtime-registered
 * receivers, then sends ACTION_APPWIDGET_UPDATE directly to AppWidget_4x1_Classic with every id
 * placed for it.
 */
package com.obralix.music.pservices.appwidgets;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;

import com.bigad.inc.musicplayer.free.R;
import com.obralix.music.pservices.MusicService;
import com.utility.DebugLog;

public class Act_4x1_Classic_DialogBlurActivity extends DialogBlurActivity {
    @Override
    protected int[] getSize() {
        return new int[]{300, 80, 4};
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_widget_classic;
    }

    @Override
    protected void refreshWidgetDelayed() {
        new Handler().postDelayed(this::sendWidgetUpdate, 50);
    }

    private void sendWidgetUpdate() {
        try {
            Intent serviceIntent = new Intent(MusicService.APP_WIDGET_UPDATE);
            serviceIntent.putExtra(MusicService.EXTRA_APP_WIDGET_NAME, "app_widget_4x1_classic");
            serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});
            // This flag keeps the broadcast away from manifest-declared receivers; only receivers
            // registered in code see it.
            serviceIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            context.sendBroadcast(serviceIntent);

            Intent widgetUpdateIntent = new Intent(context, AppWidget_4x1_Classic.class);
            widgetUpdateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            int[] appWidgetIds = AppWidgetManager.getInstance(context)
                    .getAppWidgetIds(new ComponentName(context, AppWidget_4x1_Classic.class));
            // No placed classic widgets means no explicit update; exceptions from either broadcast
            // are only logged.
            if (appWidgetIds != null && appWidgetIds.length > 0) {
                widgetUpdateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
                context.sendBroadcast(widgetUpdateIntent);
            }
        } catch (Exception ex) {
            DebugLog.loge(ex);
        }
    }
}
