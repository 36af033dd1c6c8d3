package com.obralix.music.pservices.appwidgets;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;

import com.bigad.inc.musicplayer.free.R;
import com.utility.DebugLog;

public class Act_4x2_DialogBlurActivity extends DialogBlurActivity {
    @Override
    protected int[] getSize() {
        return new int[]{250, 150, 4};
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_widget_small;
    }

    @Override
    protected void refreshWidgetDelayed() {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one. The update runs there after 50 ms.
        new Handler().postDelayed(this::sendWidgetUpdate, 50);
    }

    /**
     * Sends two broadcasts. The first carries only this dialog's widget id and the
     * "app_widget_small_4x2" name. The second targets AppWidget_4x2 with every id it has placed.
     */
    private void sendWidgetUpdate() {
        try {
            Intent serviceIntent = new Intent("com.obralix.music.mp3.mp3player.appwidgetupdate");
            serviceIntent.putExtra("com.obralix.music.mp3.mp3playerapp_widget_name", "app_widget_small_4x2");
            serviceIntent.putExtra("appWidgetIds", new int[]{appWidgetId});
            serviceIntent.addFlags(0x40000000);
            context.sendBroadcast(serviceIntent);

            Intent widgetUpdateIntent = new Intent(context, AppWidget_4x2.class);
            widgetUpdateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            int[] appWidgetIds = AppWidgetManager.getInstance(context)
                    .getAppWidgetIds(new ComponentName(context, AppWidget_4x2.class));
            // With no placed widgets of this provider, the second broadcast is skipped.
            if (appWidgetIds != null && appWidgetIds.length > 0) {
                widgetUpdateIntent.putExtra("appWidgetIds", appWidgetIds);
                context.sendBroadcast(widgetUpdateIntent);
            }
        } catch (Exception ex) {
            // Exceptions are logged and not rethrown into the Handler.
            DebugLog.loge(ex);
        }
    }
}
