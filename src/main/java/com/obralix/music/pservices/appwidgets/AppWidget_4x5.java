/*
 * Renders the large 4x5 player widget: title, detail line, queue position, elapsed and total time,
 * progress bar, the shuffle, repeat and transport buttons, and a cover image. updateWidget pushes
 * the texts at once through updateViews, then schedules refreshTask. Every second while music
 * plays, that task rebuilds the texts and reloads the cover into the newest views held in
 * boundViews. Unlike the smaller widgets, the cover loads only inside these ticks, so it first
 * appears about one second after an update, and it is reloaded on each tick that is not paused.
 * One lazily created instance is shared, and each updateWidget removes the previously scheduled
 * chain before posting a new one.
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

public class AppWidget_4x5 extends AppWidgetBase {

	private static AppWidget_4x5 instance = null;
	/**
	 * Built with the instance, so it posts to the looper of the thread that constructed it; it is
	 * recreated only if it is null.
	 */
	private Handler handler = new Handler();

	private Runnable refreshTask = null;

	public synchronized static AppWidget_4x5 getInstance() {
		if (instance == null) {
			instance = new AppWidget_4x5();
		}
		return instance;
	}

	private Target<Bitmap> imageTarget;
	/** The views of the last text push; the cover push adds the image to them. */
	private RemoteViews boundViews;

	@Override
	public void updateWidget(final MusicService service, int[] appWidgetIds) {
		DebugLog.loge("app_widget_big_4x5");
		if (service == null)
			return;

		this.appWidgetIds = appWidgetIds;

		if (handler == null) {
			handler = new Handler();
		}

		updateViews(service, appWidgetIds);

		// Removing the old task keeps a single one-second chain; otherwise every updateWidget
		// would add another chain that redraws alongside it.
		if (refreshTask != null) {
			handler.removeCallbacks(refreshTask);
		}
		refreshTask = new Runnable() {
			@Override
			public void run() {
				if (service == null)
					return;

				// While pauseWidgetRefresh is set, neither the texts nor the cover are redrawn,
				// but the chain keeps rescheduling itself during playback.
				if (!BaseApplication.pauseWidgetRefresh) {
					updateViews(service, appWidgetIds);

					final Song song = AppPreferences.getCurrentSong(service);

					Point point = DisplayMetricsHelper.getScreenSize(service);
					// The cover target is a square as wide as the shorter screen side; a 1080 by
					// 1920 screen gives 1080 by 1080. The image is neither cropped nor rounded
					// here.
					final int size = Math.min(point.x, point.y);

					final Context applicationContext = service.getApplicationContext();

					service.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Cancels the previous tick's cover load, so a slow older load cannot
							// overwrite a newer cover.
							if (imageTarget != null) {
								Glide.clear(imageTarget);
							}

							imageTarget = SongImageLoader.SongRequestBuilder.create(Glide.with(applicationContext), song).setFromSongData(true)
									.build().buildRequest()
									.into(new SimpleTarget<Bitmap>(size, size) {
										@Override
										public void onResourceReady(Bitmap bitmap,
													  GlideAnimation<? super Bitmap> glideAnimation) {
											setImage(bitmap);
										}

										@Override
										public void onLoadFailed(Exception e, Drawable errorDrawable) {
											super.onLoadFailed(e, errorDrawable);
											setImage(null);
										}

										private void setImage(Bitmap bitmap) {
											// boundViews holds the views built by this tick's
											// updateViews call just above, so this push keeps the
											// current texts and adds the cover.
											RemoteViews views = boundViews;


											if (bitmap == null) {
												views.setImageViewBitmap(com.utility.R.id.image, BitmapFactory.decodeResource(applicationContext.getResources(), R.drawable.ic_cover_widget));
											} else {
												views.setImageViewBitmap(com.utility.R.id.image, bitmap);
											}

											pushUpdate(service,views,appWidgetIds);
										}
									});
						}
					});
				}

				// The chain stops at the first tick when nothing is playing; a later updateWidget
				// call starts it again.
				if (service.isPlaying()) {
					handler.postDelayed(this, 1000);//1 Sec
				}
			}
		};
		handler.postDelayed(refreshTask, 1000);
	}

	@Override
	public int getLayoutId(Context context) {
		return R.layout.app_widget_big;
	}

	@Override
	protected int[] getSize() {
		return new int[]{250,350,4};
	}

	private void updateViews(MusicService service, int[] appWidgetIds) {
		if (service == null)
			return;

		// Each call builds new views from the single layout and replaces boundViews.
		RemoteViews views = boundViews = new RemoteViews(service.getPackageName(), getLayoutId(service));
		linkButtons(service, views);
		final boolean isPlaying = service.isPlaying();

		Song song = AppPreferences.getCurrentSong(service);

		if (song.cursorId != -1) {
			views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
			views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);

			if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
				views.setViewVisibility(com.utility.R.id.title, View.GONE);
				views.setViewVisibility(com.utility.R.id.text, View.GONE);

			} else {
				views.setViewVisibility(com.utility.R.id.title, View.VISIBLE);
				views.setViewVisibility(com.utility.R.id.text, View.VISIBLE);
				views.setTextViewText(com.utility.R.id.title, song.title);
				// The queue position is shown one-based: index 0 in a 12-song queue shows "1/12".
				views.setTextViewText(R.id.position, (service.getPosition() + 1) + "/"
						+ service.getPlayingQueue().size());
				views.setTextViewText(com.utility.R.id.text, getSongDetail(song));

				int progress = service.getSongProgressMillis();
				views.setTextViewText(R.id.endTime, ToastUtils.formatTime(song.duration));
				views.setTextViewText(R.id.startTime, ToastUtils.formatTime(progress));

				// The percentage is taken against the stored song.duration, the same value shown
				// as the end time, on a bar whose maximum is 100.
				views.setProgressBar(R.id.pb_playing_song, 100,
						ToastUtils.getProgressPercent(progress, song.duration),
						false);

				if(service.getShuffleMode()==MusicService.SHUFFLE_ON){
					views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget_active);
				}else{
					views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget);
				}

				// Repeat modes 0, 1 and 2 pick the off, repeat-all and repeat-one icons; any other
				// value leaves the layout's own image.
				int mode = service.getRepeatMode();
				if (mode == 0) {
					views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeat_widget);

				}else if (mode == 1) {
					views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatall_widget_active);
				}else if (mode == 2) {
					views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatone_widget_active);
				}
			}
			// The play/pause and skip icons are set whether or not the title texts are shown.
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
		return "app_widget_big_4x5";
	}

	@Override
	public int getWidgetType() {
		return 5;
	}

}
