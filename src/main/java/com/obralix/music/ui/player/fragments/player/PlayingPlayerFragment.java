/*
 * Shows the current song's cover in a circular image that turns slowly while music plays, and
 * places a player banner ad in a container, hiding the cover while an ad is loaded. Play state
 * arrives two ways: PlaybackListener callbacks through PlayerActivity between onStart and onStop,
 * and PlaybackEvent messages on EventBus between onCreateView and onDestroyView, and both end in
 * setRotating. The cover is reloaded on view creation, on start, on service connection and on song
 * change. The banner lives in the static AdsHelper.playerBanner and is reused by later instances.
 */
package com.obralix.music.ui.player.fragments.player;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bigad.inc.musicplayer.free.R;
import com.google.android.gms.ads.AdListener;
import com.obralix.music.AppConfig;
import com.obralix.music.BuildConfig;
import com.obralix.music.data.models.Song;
import com.obralix.music.events.PlaybackEvent;
import com.obralix.music.player.state.PlayerState;
import com.obralix.music.pservices.MusicPlayback;
import com.obralix.music.pservices.listeners.PlaybackListener;
import com.obralix.music.ui.base.BaseFragment;
import com.obralix.music.ui.custom.CircleImageView;
import com.obralix.music.ui.player.PlayerActivity;
import com.obralix.music.utils.AdsHelper;
import com.obralix.music.utils.BannerAdBuilder;
import com.obralix.music.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayingPlayerFragment extends BaseFragment implements PlaybackListener {
    private Unbinder unbinder;
    //контекст
    private Context context;
    @BindView(R.id.iv_song_avatar)
    CircleImageView ivSongAvatar;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmpty;
    /**
     * Built by initAnimation from the layout listener and started by startRotation.
     */
    private RotateAnimation rotateAnimation;
    private AdListener adListener;


    /**
     * Arguments are an empty bundle.
     */
    public static PlayingPlayerFragment newInstance() {

        Bundle args = new Bundle();

        PlayingPlayerFragment fragment = new PlayingPlayerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public PlayingPlayerFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept from onCreate and cast to PlayerActivity in onStart and onStop, so this fragment
        // must be hosted by PlayerActivity.
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playing_player, container, false);

        unbinder = ButterKnife.bind(this, view);

        // Registered here and unregistered in onDestroyView() after unbinding; the two calls must stay paired.
        EventBus.getDefault().register(this);

        // A layout pass rebuilds the animation and applies the current play state again, unless
        // the cover is already turning, which would restart it from its start angle.
        view.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (ivSongAvatar != null && ivSongAvatar.getAnimation() != null) return;
            initAnimation();
            updateAnimation();
        });

        // A loaded ad hides the cover with INVISIBLE, which keeps its space in the layout, and a
        // failed load shows it again.
        adListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (ivSongAvatar != null) {
                    ivSongAvatar.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if (ivSongAvatar != null) {
                    ivSongAvatar.setVisibility(View.VISIBLE);
                }
            }
        };


        return view;
    }

    @Override
    public void onStart() {
        // Paired with removePlaybackListener in onStop().
        super.onStart();
        ((PlayerActivity) context).addPlaybackListener(this);

        // Callbacks are not received while stopped, so the cover is refreshed on every start.
        updateSongAvatar(MusicPlayback.getCurrentSong());
    }

    @Override
    public void onStop() {
        super.onStop();
        ((PlayerActivity) context).removePlaybackListener(this);
    }

    /**
     * Takes one of three paths: an existing banner whose ad view is visible is shown in the
     * container, an existing but hidden one just leaves the cover visible, and no banner builds a
     * new one with a main and a retry unit id and stores it in the static field. Ads turned off or
     * a detached fragment only show the cover, and any exception is printed and swallowed.
     */
    @Override
    public void loadAds() {
        super.loadAds();
        try {
            if (BuildConfig.SHOW_ADS && AppConfig.adsEnabled && isAdded()) {
                if (AdsHelper.playerBanner != null && AdsHelper.playerBanner.getAdView() != null) {
                    if (AdsHelper.playerBanner != null && AdsHelper.playerBanner.getAdView() != null && AdsHelper.playerBanner.getAdView().getVisibility() == View.VISIBLE)
                        AdsHelper.playerBanner.showBanner(llAdsContainerEmpty, adListener, view -> {
                            ivSongAvatar.setVisibility(View.VISIBLE);
                        });
                    else {
                        ivSongAvatar.setVisibility(View.VISIBLE);
                    }
                } else {
                    // The new banner is kept statically, so later instances take the reuse path.
                    AdsHelper.playerBanner = new BannerAdBuilder(context)
                            .showBanner(llAdsContainerEmpty, adListener, view -> {
                                ivSongAvatar.setVisibility(View.VISIBLE);
                            }, getString(R.string.banner_medium_id_player_page), getString(R.string.banner_medium_id_player_page_retry_1));
                }
            } else {
                ivSongAvatar.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Обработчики событий плеера
    @Override
    public void onServiceConnected() {

        updateSongAvatar(MusicPlayback.getCurrentSong());
    }

    @Override
    public void onMediaStoreChanged() {

    }

    @Override
    public void onServiceDisconnected() {

        // Without the service there is no play state, so the cover stops turning.
        setRotating(false);
    }

    @Override
    public void onQueueChanged() {

    }

    @Override
    public void onPlayingMetaChanged() {

        updateSongAvatar(MusicPlayback.getCurrentSong());

    }

    @Override
    public void onPlayStateChanged() {

        updateAnimation();
    }

    @Override
    public void onRepeatModeChanged() {

    }

    @Override
    public void onShuffleModeChanged() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cover is loaded before ads are requested, so it shows while the banner is still
        // loading.
        updateSongAvatar(MusicPlayback.getCurrentSong());
        loadAds();
    }

    /**
     * One full turn about the image's center every 30000 ms, which is 2 turns a minute, at
     * constant speed with the linear interpolator, repeated without end.
     */
    private void initAnimation() {
        rotateAnimation = new RotateAnimation(
                0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        rotateAnimation.setDuration(30000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }

    /**
     * Loads the image from the song's data path with the default cover resource passed as well; a
     * null song loads the default cover instead.
     */
    public void updateSongAvatar(Song song) {

        if (song != null) {
            String path = song.data;
            ToastUtils.loadImage(getContext(), path, R.drawable.ic_img_song_default_big, ivSongAvatar);
        } else {
            ToastUtils.loadImage(getContext(), R.drawable.ic_img_song_default_big, R.drawable.ic_img_song_default_big, ivSongAvatar);
        }
    }

    public void updateAnimation() {
        if (MusicPlayback.isPlaying()) {
            setRotating(true);
        } else {
            setRotating(false);
        }
    }

    /**
     * Clears any running rotation first, so repeated calls never stack. Starting waits 200 ms, and
     * startRotation checks again then, so a stop in the meantime or a cover hidden by an ad keeps
     * it still.
     */
    public void setRotating(boolean rotating) {
        if (ivSongAvatar != null) {
            ivSongAvatar.clearAnimation();

            if (rotating) {
                new Handler().postDelayed(this::startRotation, 200);
            }
        }
    }

    private void startRotation() {
        if (MusicPlayback.isPlaying() && ivSongAvatar != null && ivSongAvatar.getVisibility() == View.VISIBLE) {
                ivSongAvatar.startAnimation(rotateAnimation);
        }
    }

    /**
     * Only the STARTED state turns the cover, and every other state stops it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlaybackEvent message) {
        if (message.getState() == PlayerState.STARTED) {
            setRotating(true);
        } else {
            setRotating(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound views, which is why setRotating and startRotation check
        // ivSongAvatar for null.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

}
