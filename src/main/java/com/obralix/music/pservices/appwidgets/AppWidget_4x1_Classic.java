/*
 * Renders the classic 4x1 home-screen player widget from the music service's current song, through
 * one lazily created shared instance. updateWidget builds one RemoteViews with texts and the
 * shuffle, repeat and transport icons, and pushes it at once. It then starts a Glide cover load on
 * the UI thread. The load's callback writes the rounded cover, or a default cover, into the same
 * views and pushes them a second time. When no song is selected, only the message view is shown
 * and no cover is loaded.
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

public class AppWidget_4x1_Classic extends AppWidgetBase {

	private static AppWidget_4x1_Classic instance = null;
	/**
	 * Static cache shared by every instance: 0 means not read yet. The first update with a
	 * selected song reads it from resources; a dimension that resolves to 0 would be re-read on
	 * every call.
	 */
	private static int imageSize = 0;
	private static float cornerRadius = 0f;

	/**
	 * The cover load in flight, kept so the next update can cancel it before starting a new one,
	 * so an older song's cover cannot land over a newer one.
	 */
	private Target<Bitmap> imageTarget;

	public static synchronized AppWidget_4x1_Classic getInstance() {
		if (instance == null)
			instance = new AppWidget_4x1_Classic();
		return instance;
	}

	@Override
	protected int[] getSize() {
		return new int[]{300,80,4};
	}

	@Override
	public int getLayoutId(Context context) {
		// Large, extra-large and high-density screens all get the large layout variant.
		if (isLargeScreen(context) || isXLargeScreen(context) || isHighDensityScreen(context)) {
			return R.layout.app_widget_classic_large;
		}

		return R.layout.app_widget_classic;
	}

	@Override
	public void updateWidget(final MusicService service, int[] appWidgetIds) {
		DebugLog.loge("app_widget_4x1_classic");
		if (service == null)
			return;

		this.appWidgetIds = appWidgetIds;

		final RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));
		linkButtons(service, views);
		final boolean isPlaying = service.isPlaying();
		final Song song = AppPreferences.getCurrentSong(service);

		// A cursorId of -1 marks that no song is selected; the else branch then hides the
		// controls.
		if (song.cursorId != -1) {//have selected song
			views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
			views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);
			// Shuffle and repeat icons are set only in the else branch, so when both title and
			// artist are empty those buttons keep the layout's own images.
			if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
				views.setViewVisibility(R.id.media_titles, View.GONE);
			} else {
				views.setViewVisibility(R.id.media_titles, View.VISIBLE);
				views.setTextViewText(com.utility.R.id.title, song.title);
				views.setViewVisibility(com.utility.R.id.text, View.VISIBLE);
				views.setTextViewText(com.utility.R.id.text, getSongDetail(song));

				if(service.getShuffleMode()==MusicService.SHUFFLE_ON){
					views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget_active);
				}else{
					views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget);
				}

				int mode = service.getRepeatMode();
				// Repeat modes 0, 1 and 2 map to the off, repeat-all and repeat-one icons; any
				// other value sets nothing and the layout default stays.
				if (mode == 0) {
					views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeat_widget);

				}else if (mode == 1) {
					views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatall_widget_active);
				}else if (mode == 2) {
					views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatone_widget_active);
				}
			}

			views.setImageViewResource(R.id.button_toggle_play_pause, isPlaying ? R.drawable.ic_pause_widget
					: R.drawable.ic_play_widget_active);

			views.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
			views.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);

			// This first push shows texts and buttons without waiting for the cover; the cover
			// callback pushes these same views again with the image added.
			pushUpdate(service, views, appWidgetIds);

			if (imageSize == 0) {
				imageSize = service.getResources().getDimensionPixelSize(R.dimen.app_widget_classic_image_size);
			}

			if(cornerRadius == 0){
				cornerRadius = service.getResources().getDimension(R.dimen.app_widget_card_radius);
			}
			final Context applicationContext = service.getApplicationContext();
			// Glide loads must be started on the main thread, so clearing the old target and
			// starting the new load are both posted there.
			service.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (imageTarget != null) {
						Glide.clear(imageTarget);
					}

					imageTarget = SongImageLoader.SongRequestBuilder.create(Glide.with(applicationContext), song).setFromSongData(true).build().buildRequest()
							.centerCrop()
							.into(new SimpleTarget<Bitmap>(imageSize, imageSize) {
								@Override
								public void onLoadFailed(Exception e, Drawable errorDrawable) {
									super.onLoadFailed(e, errorDrawable);
									setImage(null);
								}

								@Override
								public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
									setImage(bitmap);
								}

								// Writes into the views captured from this updateWidget call, so
								// the second push carries the same texts plus the cover.
								private void setImage(Bitmap bitmap) {
									if (bitmap == null) {
										Bitmap defaultCover = BitmapFactory.decodeResource(applicationContext.getResources(),
												R.drawable.ic_cover_widget);
										views.setImageViewBitmap(com.utility.R.id.image, defaultCover);
									}else{
										Bitmap resizedBitmap = resizeBitmap(applicationContext.getResources(), bitmap);
										// The resized cover is cut to an imageSize square, with
										// cornerRadius on two of the four corner arguments and 0
										// on the other two.
										Bitmap outBitmap = createRoundedBitmap(resizedBitmap, imageSize, imageSize,
												cornerRadius, 0, cornerRadius, 0);
										views.setImageViewBitmap(com.utility.R.id.image, outBitmap);
									}
									pushUpdate(service,views,appWidgetIds);
								}

							});
				}
			});
		} else {
			views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
			views.setViewVisibility(R.id.rl_control_music, View.GONE);
			pushUpdate(service, views, appWidgetIds);
		}
	}

	@Override
	public String getWidgetName() {
		return "app_widget_4x1_classic";
	}

	@Override
	public int getWidgetType() {
		return 1;
	}

}
