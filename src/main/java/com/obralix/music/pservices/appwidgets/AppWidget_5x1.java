/*
 * Renders the classic one-row player widget from the service's current song and playback state,
 * and pushes it to the home screen twice. updateWidget builds a fresh RemoteViews, wires the
 * buttons through linkButtons, fills the title, detail line, shuffle, repeat and play icons, and
 * pushes it at once. It then starts a Glide cover load on the UI thread, and the load's callback
 * writes a rounded cover or the default cover into the same views and pushes again. The shared
 * instance keeps the pending image target, so each new load cancels the previous one, and the
 * image size and corner radius are read once into static fields.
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.data.models.Song;
import com.obralix.music.pservices.MusicService;
import com.obralix.music.pservices.appwidgets.base.AppWidgetBase;
import com.obralix.music.pservices.image.SongImageLoader;
import com.utility.DebugLog;

/**
 * Simple widget to show currently playing album art along
 * with play/pause, next, prev buttons.
 */
public class AppWidget_5x1 extends AppWidgetBase {
    /**
     * Created lazily by getInstance, which is synchronized so that concurrent first calls still
     * end up with one instance.
     */
    private static AppWidget_5x1 instance = null;

    /**
     * Zero means the value has not been read yet. The first update that has a song fills it from a
     * dimension resource, and later updates reuse it.
     */
    private static int imageSize = 0;
    private static float cardRadius = 0f;

    /**
     * The target of the last cover request. The next update clears it before starting a new load,
     * so a slower earlier load cannot push an older cover over a newer one.
     */
    private Target<Bitmap> imageTarget;

    public static synchronized AppWidget_5x1 getInstance() {
        if (instance == null) {
            instance = new AppWidget_5x1();
        }
        return instance;
    }

    @Override
    protected int[] getSize() {
        return new int[]{350, 80, 4};
    }

    @Override
    public int getLayoutId(Context context) {
        if (isNote8(context)) {

        } else if (isS8(context)) {

        } else {
            isLargeScreen(context);
        }
        // Whatever the device checks above return, every device gets this one layout id.
        return R.layout.app_widget_classic_5x1;
    }

    @Override
    public void updateWidget(final MusicService service, int[] widgetIds) {
        DebugLog.loge("app_widget_5x1_classic");
        // Without a service there is no package name or playback state to read, so nothing is
        // pushed and the widget keeps its last views.
        if (service == null) return;

        this.appWidgetIds = widgetIds;
        // A new RemoteViews is built on each call, so it carries only the actions of this update.
        final RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));

        linkButtons(service, views);

        //Kiểm tra trạng thái service tạm dừng hay đang chạy
        boolean playing = service.isPlaying();

        // Update the parts of the remote view
        final Song song = AppPreferences.getCurrentSong(service);
        // A cursorId of -1 marks that no song is selected. The else branch shows the message and
        // hides the controls instead.
        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);

            // When both title and artist are empty, the whole title block is hidden and the
            // shuffle and repeat icons are not set, so they keep their layout defaults.
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(R.id.media_titles, View.GONE);
            } else {
                views.setViewVisibility(R.id.media_titles, View.VISIBLE);

                views.setTextViewText(R.id.title, song.title);

                views.setTextViewText(R.id.text, getSongDetail(song));

                // Update the shuffle / repeat buttons
                if (service.getShuffleMode() == MusicService.SHUFFLE_ON)
                    views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget_active);
                else
                    views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget);
                int repeatMode = service.getRepeatMode();
                // Repeat modes 0, 1 and 2 map to the off, repeat-all and repeat-one icons. Any
                // other value leaves the icon as the layout defines it.
                if (repeatMode == 0) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeat_widget);
                } else if (repeatMode == 1) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatall_widget_active);
                } else if (repeatMode == 2) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatone_widget_active);

                }
            }

            // Shows the pause icon while playing and the play icon otherwise.
            views.setImageViewResource(R.id.button_toggle_play_pause, playing ?
                    R.drawable.ic_pause_widget : R.drawable.ic_play_widget_active);
            views.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
            views.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);


            // The first push shows the text and buttons right away, without waiting for the cover.
            // The cover callback later pushes these same views again with the image added.
            pushUpdate(service, views, widgetIds);

            // Load the album cover async and push the update back in
            if (imageSize == 0) {
                imageSize = service.getResources()
                        .getDimensionPixelSize(R.dimen.app_widget_classic_image_size);
            }
            if (cardRadius == 0) {
                cardRadius = service.getResources()
                        .getDimension(R.dimen.app_widget_card_radius);
            }

            final Context appContext = service.getApplicationContext();
            // Glide requests are started and cleared on the main thread, so the cover load is
            // posted there instead of running on the caller's thread.
            service.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clearing the previous target cancels its request, so its callback does not
                    // overwrite the cover of the current song.
                    if (imageTarget != null) {
                        Glide.clear(imageTarget);
                    }
                    // Asks for a square bitmap imageSize pixels wide, center-cropped, so the art
                    // fills the slot without distortion.
                    imageTarget = SongImageLoader.SongRequestBuilder.create(Glide.with(appContext), song).setFromSongData(true).build().buildRequest()
                            .centerCrop()
                            .into(new SimpleTarget<Bitmap>(imageSize, imageSize) {
                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    super.onLoadFailed(e, errorDrawable);
                                    // On failure it still calls setAlbumArt with null, so the
                                    // default cover is pushed instead of leaving the last song's
                                    // art.
                                    setAlbumArt(null);
                                }

                                @Override
                                public void onResourceReady(Bitmap albumArtBitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                    setAlbumArt(albumArtBitmap);
                                }

                                private void setAlbumArt(Bitmap albumArtBitmap) {
                                    if (albumArtBitmap == null) {
                                        // The default cover is decoded from the app's resources
                                        // through the application context.
                                        albumArtBitmap = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_cover_widget);
                                        views.setImageViewBitmap(R.id.image, albumArtBitmap);

                                    } else {

                                        Bitmap scaled = resizeBitmap(
                                                service.getResources(), albumArtBitmap);
                                        // Only the first and third corner arguments get cardRadius
                                        // and the others get 0, so only those two corners are
                                        // rounded.
                                        albumArtBitmap = createRoundedBitmap(scaled, imageSize, imageSize, cardRadius, 0, cardRadius, 0);
                                        views.setImageViewBitmap(R.id.image, albumArtBitmap);
                                    }

                                    // These views still hold the text and button actions from the
                                    // first push, so this second push adds the image without
                                    // losing them.
                                    pushUpdate(service, views, widgetIds);
                                }
                            });
                }
            });

        } else {
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);
            pushUpdate(service, views, widgetIds);
        }
    }

    @Override
    public String getWidgetName() {
        return "app_widget_5x1_classic";
    }

    @Override
    public int getWidgetType() {
        // Each widget class returns its own type number: 1 here, 2 for the 5x2 widget and 5 for
        // the 5x5 widget.
        return 1;
    }
}
