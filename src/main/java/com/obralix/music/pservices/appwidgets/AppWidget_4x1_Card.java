/*
 * Renders the 4x1 card home-screen widget from the service's state: updateWidget fills a
 * RemoteViews from the current song stored in preferences and the play state, pushes it at once,
 * then loads the cover with Glide and pushes the same view again with the image. One shared
 * instance comes from getInstance, the last ids are kept in appWidgetIds, and the cover size and
 * corner radius are read once into static fields shared by all calls.
 */
package com.obralix.music.pservices.appwidgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.bigad.inc.musicplayer.free.R;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.Glide;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.data.models.Song;
import com.obralix.music.pservices.MusicService;
import com.obralix.music.pservices.appwidgets.base.AppWidgetBase;
import com.obralix.music.pservices.image.SongImageLoader;
import com.utility.DebugLog;

public class AppWidget_4x1_Card extends AppWidgetBase {
    private static AppWidget_4x1_Card instance;

    /**
     * Created lazily; synchronized so threads racing on the first call still share one instance.
     */
    public static synchronized AppWidget_4x1_Card getInstance() {
        if (instance == null) {
            instance = new AppWidget_4x1_Card();
        }
        return instance;
    }

    @Override
    public String getWidgetName() {
        return "app_widget_4x1_card";
    }

    @Override
    public int getWidgetType() {
        return 1;
    }

    @Override
    protected int[] getSize() {
        return new int[]{350, 80, 4};
    }

    /**
     * Checks run in order, so a device matching isNote8 gets that layout even if it would also
     * match isS8 or isLargeScreen; the plain card layout is the fallback.
     */
    @Override
    public int getLayoutId(Context context) {
        return isNote8(context) ? R.layout.app_widget_card_note8 :
                isS8(context) ? R.layout.app_widget_card_s8 :
                        isLargeScreen(context) ? R.layout.app_widget_card_lager : R.layout.app_widget_card;
    }

    /**
     * Kept across updates so the previous cover request is passed to Glide.clear before a new one
     * replaces it.
     */
    private Target<Bitmap> coverRequest;

    @Override
    public void updateWidget(MusicService service, int[] appWidgetIds) {
        DebugLog.loge("app_widget_4x1_card");
        // A null service returns before anything is stored or pushed, so appWidgetIds keeps its
        // previous value.
        if (service == null) return;
        this.appWidgetIds = appWidgetIds;

        RemoteViews view = new RemoteViews(service.getPackageName(), getLayoutId(service));
        linkButtons(service, view);
        boolean isPlaying = service.isPlaying();

        Song song = AppPreferences.getCurrentSong(service);
        // A cursorId of -1 takes the else branch: the no-song message shows and the controls are
        // hidden, with a single push.
        if (song.cursorId != -1) {
            view.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            view.setViewVisibility(R.id.rl_control_music, View.VISIBLE);

            // Titles are hidden only when both title and artist are empty; if either is present
            // the block shows, with the second line from getSongDetail.
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                view.setViewVisibility(R.id.media_titles, View.GONE);
            } else {
                view.setViewVisibility(R.id.media_titles, View.VISIBLE);
                view.setTextViewText(com.utility.R.id.title, song.title);
                view.setTextViewText(com.utility.R.id.text, getSongDetail(song));
            }

            view.setImageViewResource(R.id.button_toggle_play_pause,
                    isPlaying ? R.drawable.ic_pause_widget : R.drawable.ic_play_widget_active);
            view.setImageViewResource(R.id.button_next,
                    R.drawable.ic_next_widget);
            view.setImageViewResource(R.id.button_prev,
                    R.drawable.ic_previous_widget);

            // First push so text and buttons appear without waiting for the cover; the image
            // callback pushes this same view again.
            pushUpdate(service, view, appWidgetIds);

            final Context appContext = service.getApplicationContext();

            // Zero marks an unread value, so each dimension is read from resources once and then
            // reused by every later update, across instances since the fields are static.
            if (cardImageSize == 0) {
                cardImageSize = service.getResources().getDimensionPixelSize(R.dimen.app_widget_card_image_size);
            }
            if (cardRadius == 0) {
                cardRadius = service.getResources().getDimension(R.dimen.app_widget_card_radius);
            }
            // Load the song cover with Glide, then push the widget again with the image
            service.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clearing the previous target cancels a cover load still in flight, so a slow
                    // earlier load does not overwrite a newer song's image.
                    if (coverRequest != null) {
                        Glide.clear(coverRequest);
                    }
                    // setFromSongData(true) makes the cover come from song.data rather than the
                    // album art uri.
                    coverRequest = SongImageLoader.SongRequestBuilder.create(Glide.with(appContext), song)
                            .setFromSongData(true)
                            .build()
                            .buildRequest()
                            .centerCrop()
                            .into(new SimpleTarget<Bitmap>(cardImageSize, cardImageSize) {
                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    // Failure falls through to applyCover with null, which shows
                                    // the built-in widget cover.
                                    super.onLoadFailed(e, errorDrawable);
                                    applyCover(null);
                                }

                                @Override
                                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                    applyCover(bitmap);
                                }

                                // With null it decodes the ic_cover_widget drawable; otherwise it
                                // resizes the loaded bitmap and rounds it at cardImageSize by
                                // cardImageSize with cardRadius; either way the result goes into
                                // the image view and the view is pushed again.
                                private void applyCover(Bitmap bitmap) {
                                    if (bitmap == null) {
                                        Bitmap img = BitmapFactory.decodeResource(appContext.getResources(),
                                                R.drawable.ic_cover_widget);
                                        view.setImageViewBitmap(com.utility.R.id.image, img);
                                    } else {
                                        bitmap = resizeBitmap(appContext.getResources(), bitmap);
                                        bitmap = createRoundedBitmap(bitmap, cardImageSize, cardImageSize, cardRadius, 0f, cardRadius, 0f);
                                        view.setImageViewBitmap(com.utility.R.id.image, bitmap);
                                    }
                                    // Call update with correct image
                                    pushUpdate(service, view, appWidgetIds);
                                }
                            });
                }
            });

        } else {
            view.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            view.setViewVisibility(R.id.rl_control_music, View.GONE);
            pushUpdate(service, view, appWidgetIds);
        }

    }

    /**
     * Shared by every instance; left at 0 until the first update with a selected song reads them.
     */
    static int cardImageSize = 0;
    static float cardRadius = 0;
}
