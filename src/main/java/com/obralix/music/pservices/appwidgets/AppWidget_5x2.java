/*
 * Draws the large player widget with title, artist, elapsed and total time and a progress bar, and
 * keeps it current through a once-per-second refresh loop while music plays. updateWidget binds
 * and pushes the views at once, then replaces any earlier loop with a new Runnable on a Handler.
 * Each tick rebinds the views from fresh service state, then loads the cover through Glide on the
 * UI thread and pushes it on top of the views that tick bound. boundViews is the state shared
 * between bindViews and the cover callback. The loop reschedules itself only while the service
 * reports that it is playing.
 */
package com.obralix.music.pservices.appwidgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.bigad.inc.musicplayer.free.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.obralix.music.BaseApplication;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.data.models.Song;
import com.obralix.music.pservices.MusicService;
import com.obralix.music.pservices.appwidgets.base.AppWidgetBase;
import com.obralix.music.pservices.image.SongImageLoader;
import com.obralix.music.utils.ToastUtils;
import com.utility.DebugLog;

/**
 * Large widget.
 */
public class AppWidget_5x2 extends AppWidgetBase {
    /**
     * Created lazily by getInstance, which is synchronized so that concurrent first calls still
     * end up with one instance.
     */
    private static AppWidget_5x2 instance = null;
    /**
     * Zero means the value has not been read yet. The first tick fills it from a dimension
     * resource, and later ticks reuse it.
     */
    private static int imageSize = 0;
    private static float cardRadius = 0f;
    /**
     * The target of the last cover request. Each tick clears it first, so a load slower than one
     * second is cancelled by the next tick.
     */
    private Target<Bitmap> imageTarget;
    /** The views of the last text push; the cover push adds the image to them. */
    private RemoteViews boundViews;
    /**
     * A new Handler binds to the Looper of the thread that creates it, so the ticks run on the
     * thread that first called getInstance.
     */
    private Handler handler = new Handler();
    /**
     * The single pending refresh tick. Keeping it lets a new update remove the old one, so two
     * loops do not run side by side.
     */
    private Runnable updateTask = null;

    public static synchronized AppWidget_5x2 getInstance() {
        if (instance == null) {
            instance = new AppWidget_5x2();
        }
        return instance;
    }

    @Override
    public void updateWidget(final MusicService service, int[] widgetIds) {
        DebugLog.loge("app_widget_5x2");
        if (service == null) return;

        this.appWidgetIds = widgetIds;

        if (handler == null) handler = new Handler();


        // Binds and pushes right away, so the widget changes without waiting one second for the
        // first tick.
        bindViews(service, widgetIds);

        // Stop the refresh loop started by an earlier update
        if (updateTask != null) {
            handler.removeCallbacks(updateTask);
        }
        // Each new tick captures the service and widget ids of this call, and every rescheduled
        // run keeps using them.
        updateTask = new Runnable() {
            @Override
            public void run() {
                if (service == null) return;
                // While the global pause flag is set, a tick skips both the rebind and the cover
                // load, but it still reschedules below if music is playing.
                if (!BaseApplication.pauseWidgetRefresh) {
                    // Rebuilding the views on each tick is what advances the start time and the
                    // progress bar once per second.
                    bindViews(service, widgetIds);
                    final Song song = AppPreferences.getCurrentSong(service);

                    if (imageSize == 0) {
                        imageSize = service.getResources()
                                .getDimensionPixelSize(R.dimen.app_widget_small_image_size);
                    }
                    if (cardRadius == 0) {
                        cardRadius = service.getResources()
                                .getDimension(R.dimen.app_widget_card_radius);
                    }
                    final Context appContext = service.getApplicationContext();

                    // Glide requests are started and cleared on the main thread, so the cover load
                    // is posted there.
                    service.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (imageTarget != null) {
                                Glide.clear(imageTarget);
                            }
                            imageTarget = SongImageLoader.SongRequestBuilder.create(Glide.with(appContext), song).setFromSongData(true).build().buildRequest()
                                    .centerCrop()
                                    .into(new SimpleTarget<Bitmap>(imageSize, imageSize) {
                                        @Override
                                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                            super.onLoadFailed(e, errorDrawable);
                                            setAlbumArt(null);
                                        }

                                        @Override
                                        public void onResourceReady(Bitmap albumArtBitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                            setAlbumArt(albumArtBitmap);
                                        }

                                        private void setAlbumArt(Bitmap albumArtBitmap) {
                                            // The image is added to the views bindViews pushed
                                            // last, so the art push keeps the texts and progress.
                                            RemoteViews remoteViews = boundViews;

                                            // On failure the default cover is decoded, so the push
                                            // still happens and replaces any older art.
                                            if (albumArtBitmap == null) {
                                                albumArtBitmap = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_cover_widget);
                                                remoteViews.setImageViewBitmap(R.id.image, albumArtBitmap);
                                            } else {
                                                Bitmap scaled = resizeBitmap(service.getResources(), albumArtBitmap);
                                                // Only the first corner argument gets cardRadius, so
                                                // only that corner is rounded.
                                                albumArtBitmap = createRoundedBitmap(scaled, imageSize, imageSize, cardRadius, 0, 0, 0);
                                                remoteViews.setImageViewBitmap(R.id.image, albumArtBitmap);
                                            }

                                            // Pushes the latest bound views with the image added,
                                            // so the text, times and progress bound just before
                                            // are kept.
                                            pushUpdate(service, remoteViews, widgetIds);

                                        }
                                    });
                        }
                    });

                }

                // The tick posts itself again only while playing. After playback pauses the loop
                // ends, and the next updateWidget call starts a new one. For example, three
                // minutes of playing gives about 180 ticks.
                if (service.isPlaying()) {
                    handler.postDelayed(this, 1000);
                }
            }
        };

        handler.removeCallbacks(updateTask);
        // The first tick runs one second after the immediate bind above.
        handler.postDelayed(updateTask, 1000);
    }

    @Override
    protected int[] getSize() {
        return new int[]{350, 200, 4};
    }

    private void bindViews(MusicService service, int[] widgetIds) {
        // The views are stored in boundViews before they are filled, so the cover callback works
        // on whatever this method bound last.
        RemoteViews views = boundViews = new RemoteViews(service.getPackageName(), getLayoutId(service));

        linkButtons(service, views);

        //Kiểm tra trạng thái service tạm dừng hay đang chạy
        boolean playerActive = service.isPlaying();

        // Update the parts of the remote view
        final Song song = AppPreferences.getCurrentSong(service);
        // A cursorId of -1 marks that no song is selected. The else branch shows the message and
        // hides the controls.
        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);

            // When both title and artist are empty, the title block is hidden, and the shuffle,
            // repeat, time and progress views are not set and keep their layout defaults.
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(R.id.media_titles, View.GONE);
            } else {
                views.setViewVisibility(R.id.media_titles, View.VISIBLE);

                views.setTextViewText(R.id.title, song.title);
                // This widget shows the bare artist name where the 5x1 and 5x5 widgets use
                // getSongDetail.
                views.setTextViewText(R.id.text, song.artistName);
                if (service.getShuffleMode() == MusicService.SHUFFLE_ON)
                    views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget_active);
                else
                    views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget);

                int repeatMode = service.getRepeatMode();
                if (repeatMode == 0) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeat_widget);
                } else if (repeatMode == 1) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatall_widget_active);
                } else if (repeatMode == 2) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatone_widget_active);

                }
                //seek bar
                int currentTime = service.getSongProgressMillis();
                // The end label is formatted from the song's stored duration, while the bar below
                // divides by the service's duration.
                views.setTextViewText(R.id.endTime, ToastUtils.formatTime(song.duration));
                views.setTextViewText(R.id.startTime, ToastUtils.formatTime(currentTime));
                // The maximum of 100 makes the bar read the value from getProgressPercent on a
                // scale of 0 to 100.
                views.setProgressBar(R.id.pb_playing_song, 100, ToastUtils.getProgressPercent(currentTime, service.getSongDurationMillis()), false);
            }

            // Set correct drawable for pause state
            views.setImageViewResource(R.id.button_toggle_play_pause,
                    playerActive ? R.drawable.ic_pause_widget : R.drawable.ic_play_widget_active);
            views.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
            views.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);

            // The first push carries no cover. The image is added later by the tick's cover
            // callback.
            pushUpdate(service, views, widgetIds);
        } else {
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);
            pushUpdate(service, views, widgetIds);
        }

    }


    @Override
    public int getLayoutId(Context context) {
        return R.layout.app_widget_5x2;
    }

    @Override
    public String getWidgetName() {
        return "app_widget_5x2";
    }

    @Override
    public int getWidgetType() {
        return 2;
    }
}
