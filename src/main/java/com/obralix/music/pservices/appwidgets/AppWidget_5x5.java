/*
 * Draws the tall player widget with title, detail line, queue position, progress bar and a
 * full-size cover, and keeps it current through a once-per-second refresh loop while music plays.
 * updateWidget binds and pushes the views at once, then replaces any earlier loop with a new
 * Runnable on a Handler. Each tick rebinds the views from fresh service state and starts a Glide
 * cover load on the UI thread. The load's callback sets the image on the views that tick bound,
 * shared through boundViews, and pushes them. Unlike the 5x2 widget, the cover is sized from the
 * screen and used without resizing or rounding.
 */
package com.obralix.music.pservices.appwidgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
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
import com.obralix.music.pservices.helper.DisplayMetricsHelper;
import com.obralix.music.pservices.image.SongImageLoader;
import com.obralix.music.utils.ToastUtils;
import com.utility.DebugLog;

/**
 * Large widget.
 */
public class AppWidget_5x5 extends AppWidgetBase {
    /**
     * Created lazily by getInstance, which is synchronized so that concurrent first calls still
     * end up with one instance.
     */
    private static AppWidget_5x5 instance = null;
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
     * The single pending refresh tick. Keeping it lets a new update remove the old one, so only
     * one loop runs.
     */
    private Runnable updateTask = null;

    public static synchronized AppWidget_5x5 getInstance() {
        if (instance == null) {
            instance = new AppWidget_5x5();
        }
        return instance;
    }

    @Override
    public void updateWidget(final MusicService service, int[] widgetIds) {
        DebugLog.loge("app_widget_5x5");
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
        updateTask = new Runnable() {
            @Override
            public void run() {
                if (service == null) return;
                // While the global pause flag is set, a tick skips the rebind and the cover load,
                // but it still reschedules below if music is playing.
                if (!BaseApplication.pauseWidgetRefresh) {
                    bindViews(service, widgetIds);
                    final Song song = AppPreferences.getCurrentSong(service);

                    Point point = DisplayMetricsHelper.getScreenSize(service);
                    // The cover target is a square as wide as the shorter screen side. For
                    // example, a 1080 by 2340 screen gives a 1080 by 1080 request.
                    final int size = Math.min(point.x, point.y);

                    final Context appContext = service.getApplicationContext();
                    service.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (imageTarget != null) {
                                Glide.clear(imageTarget);
                            }
                            // There is no centerCrop here, so the request does not crop the art to
                            // the square.
                            imageTarget = SongImageLoader.SongRequestBuilder.create(Glide.with(appContext), song).setFromSongData(true).build().buildRequest()
                                    .into(new SimpleTarget<Bitmap>(size, size) {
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
                                            // last, so this push keeps the texts and progress.
                                            RemoteViews remoteViews = boundViews;
                                            if (albumArtBitmap == null) {
                                                albumArtBitmap = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_cover_widget);
                                                remoteViews.setImageViewBitmap(R.id.image, albumArtBitmap);
                                            } else {
                                                // The loaded bitmap is set as it is, with no resize
                                                // and no rounded corners.
                                                remoteViews.setImageViewBitmap(R.id.image, albumArtBitmap);
                                            }

                                            // Pushes the latest bound views with the image added,
                                            // so the texts and progress from that tick are kept.
                                            pushUpdate(service, remoteViews, widgetIds);

                                        }
                                    });
                        }
                    });
                }

                // The tick posts itself again only while playing. After a pause the loop ends
                // until the next updateWidget call.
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
        return new int[]{350, 550, 4};
    }

    private void bindViews(MusicService service, int[] widgetIds) {
        // The views are stored in boundViews before they are filled, so the cover callback works
        // on whatever this method bound last.
        RemoteViews views = boundViews = new RemoteViews(service.getPackageName(), getLayoutId(service));

        linkButtons(service, views);

        //Kiem tra trạng thái service tạm dừng hay đang chạy
        boolean playerActive = service.isPlaying();

        // Update the parts of the remote view
        final Song song = AppPreferences.getCurrentSong(service);
        // A cursorId of -1 marks that no song is selected. The else branch shows the message and
        // hides the controls.
        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);

            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                // Here the title and text views are hidden one by one. The position, progress,
                // shuffle and repeat views are then not set and keep their layout defaults.
                views.setViewVisibility(R.id.title, View.GONE);
                views.setViewVisibility(R.id.text, View.GONE);

            } else {
                views.setViewVisibility(R.id.title, View.VISIBLE);
                views.setViewVisibility(R.id.text, View.VISIBLE);

                views.setTextViewText(R.id.title, song.title);
                // The position is 1-based. For example, index 0 in a 12-song queue shows "1/12".
                views.setTextViewText(R.id.position, (service.getPosition() + 1) + "/" + service.getPlayingQueue().size());

                views.setTextViewText(R.id.text, getSongDetail(song));
                // Progress is computed against the song's stored duration, on a bar with a maximum
                // of 100.
                views.setProgressBar(R.id.pb_playing_song, 100, ToastUtils.getProgressPercent(service.getSongProgressMillis(), song.duration), false);
                if (service.getShuffleMode() == MusicService.SHUFFLE_ON)
                    views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget_active);
                else
                    views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget);
                // Repeat modes 0, 1 and 2 map to the off, repeat-all and repeat-one icons. Any
                // other value leaves the layout's icon.
                int repeatMode = service.getRepeatMode();
                if (repeatMode == 0) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeat_widget);
                } else if (repeatMode == 1) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatall_widget_active);
                } else if (repeatMode == 2) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatone_widget_active);

                }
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
        return R.layout.app_widget_5x5;
    }

    @Override
    public String getWidgetName() {
        return "app_widget_5x5";
    }

    @Override
    public int getWidgetType() {
        // Type 5 tells this widget apart from the 5x1 (type 1) and 5x2 (type 2) widgets.
        return 5;
    }
}
