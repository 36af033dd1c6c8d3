/*
 * Subclasses supply the layout, size and rendering, while this base routes system updates to the
 * service and offers the shared pieces a render needs: click wiring, the detail line, cover
 * scaling and corner rounding, and device and screen checks. Click links set by linkButtons must
 * be on the RemoteViews before pushUpdate sends them, because the pushed views replace the whole
 * widget. pendingFlags makes every PendingIntent here refresh its extras on reuse, and from API 23
 * it also makes them immutable.
 */
package com.obralix.music.pservices.appwidgets.base;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.RemoteViews;

import com.bigad.inc.musicplayer.free.R;
import com.obralix.music.data.models.Song;
import com.obralix.music.pservices.MusicPlayback;
import com.obralix.music.pservices.MusicService;
import com.obralix.music.ui.main.MainActivity;

/**
 * Base of the home-screen widgets. The system delivers APPWIDGET_UPDATE (onUpdate) to a fresh
 * provider object; the update is handed to the running MusicService, which renders it through the
 * widget's shared instance (getInstance().updateWidget). Without a running service the service is
 * started, and it pushes every placed widget once it is up.
 */
public abstract class AppWidgetBase extends AppWidgetProvider {

    /** The ids given to the last updateWidget call. */
    protected int[] appWidgetIds;

    /** Renders the widget for the service's state and pushes it to appWidgetIds. */
    public abstract void updateWidget(MusicService service, int[] appWidgetIds);

    public abstract int getLayoutId(Context context);

    /** The name the set-up dialogs send with the ".appwidgetupdate" broadcast. */
    public abstract String getWidgetName();

    /** Number of rows the widget spans on the home screen. */
    public abstract int getWidgetType();

    /** {widthDp, heightDp, cornerRadiusDp} of the widget. */
    protected abstract int[] getSize();

    /**
     * The provider object lives only for this broadcast, so rendering is left to the service,
     * which gets the widget name and this broadcast's ids.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        MusicService service = MusicPlayback.getService();
        if (service != null) {
            service.updateWidget(getWidgetName(), appWidgetIds);
        } else {
            // Refused from the background on Android 8+: the widget keeps its layout until the app runs.
            MusicPlayback.startService(context);
        }
    }

    /**
     * Play/pause, next, previous, shuffle and repeat send the service's actions; the cover and the
     * titles open the app. A button missing from the layout is skipped when the views apply.
     */
    protected void linkButtons(Context context, RemoteViews views) {
        // Each action gets its own request code (1 to 5), so each button holds a separate
        // PendingIntent that starts MusicService with that action.
        views.setOnClickPendingIntent(R.id.button_toggle_play_pause,
                buildServiceIntent(context, MusicService.ACTION_TOGGLE_PAUSE, 1));
        views.setOnClickPendingIntent(R.id.button_next,
                buildServiceIntent(context, MusicService.ACTION_NEXT, 2));
        views.setOnClickPendingIntent(R.id.button_prev,
                buildServiceIntent(context, MusicService.ACTION_PREV, 3));
        views.setOnClickPendingIntent(R.id.ib_shuffle,
                buildServiceIntent(context, MusicService.ACTION_TOGGLE_SHUFFLE, 4));
        views.setOnClickPendingIntent(R.id.ib_repeat,
                buildServiceIntent(context, MusicService.ACTION_CYCLE_REPEAT, 5));

        Intent open = new Intent(context, MainActivity.class);
        // NEW_TASK is required to start an activity from a non-activity context; CLEAR_TOP reuses
        // an existing MainActivity by clearing the activities above it.
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent openApp = PendingIntent.getActivity(context, 0, open, pendingFlags());
        // One PendingIntent serves both the cover and the titles.
        views.setOnClickPendingIntent(R.id.image, openApp);
        views.setOnClickPendingIntent(R.id.media_titles, openApp);
    }

    private PendingIntent buildServiceIntent(Context context, String action, int requestCode) {
        Intent intent = new Intent(context, MusicService.class).setAction(action);
        return PendingIntent.getService(context, requestCode, intent, pendingFlags());
    }

    private static int pendingFlags() {
        // FLAG_UPDATE_CURRENT replaces the extras of a matching existing PendingIntent;
        // FLAG_IMMUTABLE, available from API 23, stops the receiver from filling in the intent and
        // is required for apps targeting API 31 and later.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 23) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return flags;
    }

    /** Replaces the views of the given widgets. */
    protected void pushUpdate(Context context, RemoteViews views, int[] appWidgetIds) {
        // Affects only the listed ids, and each listed widget loses any views that were set on it
        // before.
        AppWidgetManager.getInstance(context).updateAppWidget(appWidgetIds, views);
    }

    /** "artist - album", leaving out an empty part. */
    protected String getSongDetail(Song song) {
        // Artist "A" and album "B" give "A - B", an empty artist gives "B", and both empty give an
        // empty string; song must not be null.
        StringBuilder detail = new StringBuilder();
        if (!TextUtils.isEmpty(song.artistName)) {
            detail.append(song.artistName);
        }
        if (!TextUtils.isEmpty(song.albumName)) {
            if (detail.length() > 0) {
                detail.append(" - ");
            }
            detail.append(song.albumName);
        }
        return detail.toString();
    }

    /**
     * Scales the cover down so its longer side is at most the widget's height (getSize()[1] dp),
     * which keeps the bitmap sent to the home screen small. Smaller covers are returned as they
     * are.
     */
    protected Bitmap resizeBitmap(Resources resources, Bitmap bitmap) {
        // The widget height in px bounds both sides: 110 dp at density 3 gives 330, so a 1000 x
        // 800 cover scales by 0.33 to 330 x 264.
        int max = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getSize()[1],
                resources.getDisplayMetrics()));
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // A bound of zero or less, from a non-positive size height, skips scaling instead of
        // producing an empty bitmap.
        if (max <= 0 || longer <= max) {
            return bitmap;
        }
        float scale = (float) max / longer;
        // Math.max(1, ...) keeps a very thin cover at least 1 px on its short side, since
        // createScaledBitmap rejects zero sizes; filtering is on for a smoother downscale.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /**
     * Draws bitmap scaled (centre-cropped) into width x height with each corner rounded by its own
     * radius in px: top-left, top-right, bottom-left, bottom-right.
     */
    protected Bitmap createRoundedBitmap(Bitmap bitmap, int width, int height, float topLeft,
                                         float topRight, float bottomLeft, float bottomRight) {
        // A null bitmap or an empty target returns the input unchanged, so callers can get null
        // back.
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);

        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Taking the larger ratio makes the bitmap cover the whole target, which is then centred:
        // a 200 x 100 bitmap drawn into 100 x 100 scales by 1.0 and shifts left by 50, cutting 50
        // px off each side.
        float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - bitmap.getWidth() * scale) / 2f,
                (height - bitmap.getHeight() * scale) / 2f);
        shader.setLocalMatrix(matrix);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);

        Path path = new Path();
        // The radii array runs clockwise from the top-left as x/y pairs, so bottom-right comes
        // before bottom-left, the reverse of the parameter order.
        path.addRoundRect(new RectF(0, 0, width, height), new float[]{
                topLeft, topLeft, topRight, topRight,
                bottomRight, bottomRight, bottomLeft, bottomLeft}, Path.Direction.CW);
        canvas.drawPath(path, paint);
        return out;
    }

    /** Galaxy Note8 (SM-N950*). */
    protected boolean isNote8(Context context) {
        // The model is upper-cased so the prefix test ignores case.
        return Build.MODEL != null && Build.MODEL.toUpperCase().startsWith("SM-N950");
    }

    /** Galaxy S8 / S8+ (SM-G950*, SM-G955*). */
    protected boolean isS8(Context context) {
        // A null model becomes an empty string, which matches neither prefix.
        String model = Build.MODEL == null ? "" : Build.MODEL.toUpperCase();
        return model.startsWith("SM-G950") || model.startsWith("SM-G955");
    }

    protected boolean isLargeScreen(Context context) {
        // Exact match: an xlarge screen does not count as large here.
        return screenSize(context) == Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    protected boolean isXLargeScreen(Context context) {
        return screenSize(context) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /** xxhdpi and denser. */
    protected boolean isHighDensityScreen(Context context) {
        // DENSITY_XXHIGH is 480 dpi, so a 420 dpi screen falls below it.
        return context.getResources().getDisplayMetrics().densityDpi >= DisplayMetrics.DENSITY_XXHIGH;
    }

    private static int screenSize(Context context) {
        // Masks the size bits out of screenLayout, giving one of the SCREENLAYOUT_SIZE_* values.
        return context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
    }
}
