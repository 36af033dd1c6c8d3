/*
 * Renders the 4x2 player widget: title, artist, the shuffle, repeat and transport buttons, and a
 * progress bar with elapsed and total time, through one lazily created shared instance.
 * updateWidget first calls updateViews, which builds fresh RemoteViews, remembers them in
 * boundViews and pushes them. It then loads the cover on the UI thread and adds it to whatever
 * views boundViews holds when the load ends. Finally it schedules refreshTask, which rebuilds the
 * texts once a second while music plays and stops rescheduling itself when nothing plays. Each
 * updateWidget call removes the pending task first, so only one refresh chain runs at a time.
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

public class AppWidget_4x2 extends AppWidgetBase {

	private static AppWidget_4x2 instance = null;
	/**
	 * Built with the instance, so it posts to the looper of the thread that constructed it;
	 * updateWidget recreates it only if it is null.
	 */
	private Handler handler = new Handler();

	/**
	 * The currently scheduled refresh chain, kept so that the next updateWidget can remove it
	 * before scheduling a new one.
	 */
	private Runnable refreshTask = null;

	public static synchronized AppWidget_4x2 getInstance() {
		if (instance == null)
			instance = new AppWidget_4x2();
		return instance;
	}

	/**
	 * Static caches shared by every instance; 0 means the dimension has not been read yet.
	 */
	private static int imageSize = 0;
	private static float cornerRadius = 0f;

	private Target<Bitmap> imageTarget;
	/** The views of the last text push; the cover push adds the image to them. */
	private RemoteViews boundViews;

	@Override
	public void updateWidget(final MusicService service, int[] appWidgetIds) {
		if (service == null)
			return;

		this.appWidgetIds = appWidgetIds;
		if (handler == null) {
			handler = new Handler();
		}

		updateViews(service, appWidgetIds);

		// The song is read once here, for the cover only; the refresh ticks below rebuild the
		// texts but never reload the cover.
		final Song song = AppPreferences.getCurrentSong(service);

		if (imageSize == 0) {
			imageSize = service.getResources().getDimensionPixelSize(R.dimen.app_widget_small_image_size);
		}

		if(cornerRadius == 0){
			cornerRadius = service.getResources().getDimension(R.dimen.app_widget_card_radius);
		}
		final Context applicationContext = service.getApplicationContext();
		service.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (imageTarget != null) {
					Glide.clear(imageTarget);
				}

				imageTarget = SongImageLoader.SongRequestBuilder.create(Glide.with(applicationContext), song).setFromSongData(true)
						.build().buildRequest()
						.centerCrop()
						.into(new SimpleTarget<Bitmap>(imageSize, imageSize) {
							@Override
							public void onLoadFailed(Exception e, Drawable errorDrawable) {
								super.onLoadFailed(e, errorDrawable);
								setImage(null);
							}

							@Override
							public void onResourceReady(Bitmap bitmap,
										  GlideAnimation<? super Bitmap> glideAnimation) {
								setImage(bitmap);
							}

							private void setImage(final Bitmap bitmap) {
								// The image is added to the views of the last text push, so the
								// cover push keeps the texts and buttons.
								final RemoteViews views = boundViews;

								if (bitmap == null) {
									Bitmap defaultCover = BitmapFactory.decodeResource(applicationContext.getResources(),
											R.drawable.ic_cover_widget);
									views.setImageViewBitmap(com.utility.R.id.image, defaultCover);
								}else{

									Bitmap resizedBitmap = resizeBitmap(service.getResources(), bitmap);
									// Only the first of the four corner arguments gets
									// cornerRadius; the other three get 0.
									Bitmap outBitmap = createRoundedBitmap(
											resizedBitmap,
											imageSize,
											imageSize,
											cornerRadius,
											0, 0, 0);
									views.setImageViewBitmap(com.utility.R.id.image, outBitmap);
								}
								pushUpdate(service,views,appWidgetIds);
							}
						});
			}
		});

		// Without this removal the old one-second chain would keep running next to the new one,
		// and the widget would redraw several times a second.
		if (refreshTask != null) {
			handler.removeCallbacks(refreshTask);
		}
		refreshTask = new Runnable() {
			@Override
			public void run() {
				if (service == null) {
					return;
				}

				// While pauseWidgetRefresh is set, ticks skip the redraw but still reschedule
				// during playback, so refreshing resumes by itself once the flag clears.
				if (!BaseApplication.pauseWidgetRefresh) {
					updateViews(service, appWidgetIds);
				}

				// The chain ends at the first tick when nothing is playing; a later updateWidget
				// call starts it again.
				if (service.isPlaying()) {
					handler.postDelayed(this, 1000);//1 Sec
				}
			}
		};
		// The first tick comes one second after this call; until then the widget shows the state
		// that updateViews pushed above.
		handler.postDelayed(refreshTask, 1000);
	}

	@Override
	public int getLayoutId(Context context) {
		if (isLargeScreen(context) || isXLargeScreen(context) || isHighDensityScreen(context))
			return R.layout.app_widget_small_large;
		else
			return R.layout.app_widget_small;
	}

	@Override
	protected int[] getSize() {
		return new int[]{250,200,4};
	}

	private void updateViews(MusicService service, int[] appWidgetIds) {

		DebugLog.loge("app_widget_small_4x2");
		if (service == null)
			return;
		this.appWidgetIds = appWidgetIds;
		// Each call builds new views and replaces boundViews, so a cover that arrives after a
		// refresh tick is added to the newest texts.
		RemoteViews views = boundViews = new RemoteViews(service.getPackageName(), getLayoutId(service));
		linkButtons(service, views);
		Song song = AppPreferences.getCurrentSong(service);
		final boolean isPlaying = service.isPlaying();
		// A cursorId of -1 means no song is selected; only the message view is then shown.
		if (song.cursorId != -1) {
			views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
			views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);

			if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
				views.setViewVisibility(R.id.media_titles, View.GONE);
			} else {
				views.setViewVisibility(R.id.media_titles, View.VISIBLE);
				views.setTextViewText(com.utility.R.id.title, song.title);
				views.setTextViewText(com.utility.R.id.text, song.artistName);

				if(service.getShuffleMode()==MusicService.SHUFFLE_ON){
					views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget_active);
				}else{
					views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget);
				}

				int mode = service.getRepeatMode();
				if (mode == 0) {
					views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeat_widget);

				}else if (mode == 1) {
					views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatall_widget_active);
				}else if (mode == 2) {
					views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatone_widget_active);
				}

				// The time texts and the progress bar are refreshed only when a title or artist
				// exists; the bar's maximum is 100, and its value comes from the elapsed time
				// measured against the service's duration for the song.
				int progress = service.getSongProgressMillis();
				views.setTextViewText(R.id.endTime, ToastUtils.formatTime(song.duration));
				views.setTextViewText(R.id.startTime, ToastUtils.formatTime(progress));

				views.setProgressBar(R.id.pb_playing_song, 100, ToastUtils.getProgressPercent(progress,
						service.getSongDurationMillis()),false);
			}

			views.setImageViewResource(R.id.button_toggle_play_pause, isPlaying ? R.drawable.ic_pause_widget
					: R.drawable.ic_play_widget_active);

			views.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
			views.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);

			pushUpdate(service, views, appWidgetIds);
		} else {
			views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
			views.setViewVisibility(R.id.rl_control_music, View.GONE);
			pushUpdate(service, views, appWidgetIds);
		}
	}

	@Override
	public String getWidgetName() {
		return "app_widget_small_4x2";
	}

	@Override
	public int getWidgetType() {
		return 2;
	}

}
