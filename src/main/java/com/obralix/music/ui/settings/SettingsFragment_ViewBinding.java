/*
 * Wires SettingsFragment to its layout. The constructor finds each required view by id, stores the
 * typed ones in the fragment's fields, and keeps every view that gets a listener in a field of its
 * own. It then attaches listeners that forward to the fragment's handlers: five switches report
 * check changes, two switches pass raw touches, and the other rows use debounced clicks. unbind
 * reverses all of this: it clears the fragment's fields, detaches every listener, drops the kept
 * views, and finally lets the base class clear its own bindings. It may run once per instance.
 */
package com.obralix.music.ui.settings;

import android.annotation.SuppressLint;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bigad.inc.musicplayer.free.R;
import com.obralix.music.ui.base.BaseFragment_ViewBinding;

/**
 * Binds the settings screen's views and routes its switches, touches and row clicks to the
 * handlers. It sits in the fragment's package because several handlers are package-private.
 */
public class SettingsFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * The fragment the listeners call into. It is set in the constructor, and unbind nulls it,
     * which is also how unbind detects a second call.
     */
    private SettingsFragment target;

    /**
     * Each of these holds a view only so unbind can remove the listener attached here. That
     * includes the rows the fragment keeps no field for.
     */
    private View tgAlbumTypeView;
    private View tgPlayLockscreenView;
    private View tgFadeVolumeView;
    private View swRememberPlayedPositionView;
    private View tgShakeChangeSongView;
    private View swHideSongView;
    private View llSettingsGetProVersionView;
    private View llSettingsGiftView;
    private View llSettingsShakeChangeSongView;
    private View llSettingsFadeVolumeView;
    private View llSettingsAlbumTypeView;
    private View llPlayOnScreenView;
    private View rlScanAudiosView;
    private View llSettingsExcludeSongsView;
    private View ivSettingsWhatsNewView;
    private View llSettingsSendFeedbackView;
    private View llSettingsRateAppView;
    private View llSettingsThemesView;
    private View llSettingsLanguageView;
    private View llSettingsShareView;
    private View llSettingsHidenTabsView;
    private View llSettingsHideSongView;
    private View rlSetSleepTimerView;
    private View llSettingsSmartShareView;

    @SuppressLint("ClickableViewAccessibility")
    public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
        // The base class binds its own views first; unbind calls the base unbind last, reversing
        // this order.
        super(target, source);

        this.target = target;

        View view;
        // If the layout lacks the id, findRequiredView throws IllegalStateException with this text
        // in its message. A removed or renamed id therefore fails while the screen is built, not
        // on a later tap.
        view = Utils.findRequiredView(source, R.id.tg_album_type, "field 'swAlbumType' and method 'onCheckedChanged'");
        // castView throws if the element is not a SwitchCompat. The listener below casts to
        // CompoundButton, which SwitchCompat extends, so that cast always holds here.
        target.swAlbumType = Utils.castView(view, R.id.tg_album_type, "field 'swAlbumType'", SwitchCompat.class);
        tgAlbumTypeView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // CompoundButton calls this on every check change, including setChecked calls from
                // code, so the handler sees programmatic changes as well as taps.
                target.onCheckedChanged(buttonView, isChecked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tg_play_lockscreen, "field 'swLockScreen' and method 'onSwitchLockScreen'");
        target.swLockScreen = Utils.castView(view, R.id.tg_play_lockscreen, "field 'swLockScreen'", SwitchCompat.class);
        tgPlayLockscreenView = view;
        // A touch listener instead of a check listener, so the fragment sees each MotionEvent
        // before the switch handles it.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The handler's boolean becomes the touch result. True consumes the event, so the
                // switch's own touch handling, and with it the toggle, never runs; false lets the
                // switch toggle as usual. castParam casts v to SwitchCompat and names both methods
                // if that fails.
                return target.onSwitchLockScreen(Utils.castParam(v, "onTouch", 0, "onSwitchLockScreen", 0, SwitchCompat.class), event);
            }
        });
        view = Utils.findRequiredView(source, R.id.tg_fade_volume, "field 'swFadeVolume' and method 'onCheckedChangedFadeVolume'");
        target.swFadeVolume = Utils.castView(view, R.id.tg_fade_volume, "field 'swFadeVolume'", SwitchCompat.class);
        tgFadeVolumeView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each switch gets its own listener object, so one switch's check change never
                // reaches another switch's handler.
                target.onCheckedChangedFadeVolume(buttonView, isChecked);
            }
        });
        view = Utils.findRequiredView(source, R.id.sw_remember_played_position, "field 'swRememberPlayedPosition' and method 'onCheckedRememberLocation'");
        target.swRememberPlayedPosition = Utils.castView(view, R.id.sw_remember_played_position, "field 'swRememberPlayedPosition'", SwitchCompat.class);
        swRememberPlayedPositionView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onCheckedRememberLocation(buttonView, isChecked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tg_shake_change_song, "field 'swShakeHand' and method 'onCheckedChangeShakeSong'");
        target.swShakeHand = Utils.castView(view, R.id.tg_shake_change_song, "field 'swShakeHand'", SwitchCompat.class);
        tgShakeChangeSongView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onCheckedChangeShakeSong(buttonView, isChecked);
            }
        });
        view = Utils.findRequiredView(source, R.id.sw_hide_song, "field 'sw_hide_song' and method 'onSwitchHideSong'");
        target.sw_hide_song = Utils.castView(view, R.id.sw_hide_song, "field 'sw_hide_song'", SwitchCompat.class);
        swHideSongView = view;
        // Like the lock-screen switch, sw_hide_song passes its touches to onSwitchHideSong, whose
        // return value decides whether the switch toggles.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return target.onSwitchHideSong(Utils.castParam(v, "onTouch", 0, "onSwitchHideSong", 0, SwitchCompat.class), event);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_settings_get_pro_version, "field 'llGetProVersion' and method 'onGetProVersion'");
        target.llGetProVersion = Utils.castView(view, R.id.ll_settings_get_pro_version, "field 'llGetProVersion'", LinearLayout.class);
        llSettingsGetProVersionView = view;
        // After one click, DebouncingOnClickListener ignores further clicks until the main
        // thread's next pass, so a fast double tap runs the handler once. The flag it uses is
        // static, so it spans every debounced row on the screen, not only this one.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onGetProVersion();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_settings_gift, "field 'rlGift' and method 'onOpenGift'");
        // rlGift is typed RelativeLayout and llGetProVersion LinearLayout; castView throws if the
        // layout element for either id has a different type.
        target.rlGift = Utils.castView(view, R.id.ll_settings_gift, "field 'rlGift'", RelativeLayout.class);
        llSettingsGiftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onOpenGift();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_settings_shake_change_song, "field 'llSettingShakeChangeSong' and method 'onClickShakeHand'");
        // This row and the fade-volume row are stored as plain View, so no cast is made and any
        // element type in the layout will do.
        target.llSettingShakeChangeSong = view;
        llSettingsShakeChangeSongView = view;
        // Row clicks go to their own handlers, separate from the check listeners of the shake and
        // fade-volume switches bound above.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickShakeHand();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_settings_fade_volume, "field 'llSettingFadeVolume' and method 'onClickFadeVolume'");
        target.llSettingFadeVolume = view;
        llSettingsFadeVolumeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickFadeVolume();
            }
        });
        // These three text views get no listener, so no extra field keeps them; unbind only clears
        // the fragment's fields.
        target.tvSettingLanauge = Utils.findRequiredViewAsType(source, R.id.tv_settings_language, "field 'tvSettingLanauge'", TextView.class);
        target.tvSettingsVersion = Utils.findRequiredViewAsType(source, R.id.tv_settings_version, "field 'tvSettingsVersion'", TextView.class);
        target.tv_hide_short_time = Utils.findRequiredViewAsType(source, R.id.tv_hide_short_time, "field 'tv_hide_short_time'", TextView.class);
        // From here on, the rows bind only a handler: the description names no field, and the
        // fragment holds no reference to these views.
        view = Utils.findRequiredView(source, R.id.ll_settings_album_type, "method 'OnClick'");
        llSettingsAlbumTypeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // OnClick is the one click handler here that receives the clicked view.
                target.OnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_play_on_screen, "method 'onClickPlayOnScreen'");
        llPlayOnScreenView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickPlayOnScreen();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_scan_audios, "method 'onScanMusic'");
        rlScanAudiosView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Click handlers run on the main thread as part of the click dispatch, so long
                // work has to be moved off it inside the handler.
                target.onScanMusic();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_settings_exclude_songs, "method 'onExcludeSongs'");
        llSettingsExcludeSongsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onExcludeSongs();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_settings_whats_new, "method 'onShowRememberNote'");
        ivSettingsWhatsNewView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onShowRememberNote();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_settings_send_feedback, "method 'onFeedback'");
        llSettingsSendFeedbackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFeedback();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_settings_rate_app, "method 'onRateUs'");
        llSettingsRateAppView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRateUs();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_settings_themes, "method 'onChangeThemes'");
        llSettingsThemesView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onChangeThemes();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_settings_language, "method 'onChangeLanague'");
        llSettingsLanguageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onChangeLanague();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_settings_share, "method 'onShareApp'");
        llSettingsShareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onShareApp();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_settings_hiden_tabs, "method 'onHidenTabs'");
        llSettingsHidenTabsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onHidenTabs();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_settings_hide_song, "method 'onDurationHideSong'");
        llSettingsHideSongView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDurationHideSong();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_set_sleep_timer, "method 'onSleepTimer'");
        rlSetSleepTimerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSleepTimer();
            }
        });
        // The last binding. A row added to the layout needs its own find, view field and unbind
        // step in this class, or its listener is never attached.
        view = Utils.findRequiredView(source, R.id.ll_settings_smart_share, "method 'onClickSmartShare'");
        llSettingsSmartShareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickSmartShare();
            }
        });
    }

    @Override
    public void unbind() {
        SettingsFragment target = this.target;
        // A second unbind throws, since the first sets target to null here before any other work.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, the fragment no longer points at the old view tree, and fragment code that
        // reads these fields gets null.
        target.swAlbumType = null;
        target.swLockScreen = null;
        target.swFadeVolume = null;
        target.swRememberPlayedPosition = null;
        target.swShakeHand = null;
        target.sw_hide_song = null;
        target.llGetProVersion = null;
        target.rlGift = null;
        target.llSettingShakeChangeSong = null;
        target.llSettingFadeVolume = null;
        target.tvSettingLanauge = null;
        target.tvSettingsVersion = null;
        target.tv_hide_short_time = null;

        ((CompoundButton) tgAlbumTypeView).setOnCheckedChangeListener(null);
        // The listener objects capture the fragment. Removing them before dropping each kept view
        // stops the views from calling into, or holding on to, the fragment. The casts match those
        // made in the constructor.
        tgAlbumTypeView = null;
        tgPlayLockscreenView.setOnTouchListener(null);
        tgPlayLockscreenView = null;
        ((CompoundButton) tgFadeVolumeView).setOnCheckedChangeListener(null);
        tgFadeVolumeView = null;
        ((CompoundButton) swRememberPlayedPositionView).setOnCheckedChangeListener(null);
        swRememberPlayedPositionView = null;
        ((CompoundButton) tgShakeChangeSongView).setOnCheckedChangeListener(null);
        tgShakeChangeSongView = null;
        // Touch listeners are removed the way they were set, with setOnTouchListener.
        swHideSongView.setOnTouchListener(null);
        swHideSongView = null;
        llSettingsGetProVersionView.setOnClickListener(null);
        llSettingsGetProVersionView = null;
        llSettingsGiftView.setOnClickListener(null);
        llSettingsGiftView = null;
        llSettingsShakeChangeSongView.setOnClickListener(null);
        llSettingsShakeChangeSongView = null;
        llSettingsFadeVolumeView.setOnClickListener(null);
        llSettingsFadeVolumeView = null;
        // The album-type row and the rows after it have no fragment field, so clearing the
        // listener is the only cleanup they need.
        llSettingsAlbumTypeView.setOnClickListener(null);
        llSettingsAlbumTypeView = null;
        llPlayOnScreenView.setOnClickListener(null);
        llPlayOnScreenView = null;
        rlScanAudiosView.setOnClickListener(null);
        rlScanAudiosView = null;
        llSettingsExcludeSongsView.setOnClickListener(null);
        llSettingsExcludeSongsView = null;
        ivSettingsWhatsNewView.setOnClickListener(null);
        ivSettingsWhatsNewView = null;
        llSettingsSendFeedbackView.setOnClickListener(null);
        llSettingsSendFeedbackView = null;
        llSettingsRateAppView.setOnClickListener(null);
        llSettingsRateAppView = null;
        llSettingsThemesView.setOnClickListener(null);
        llSettingsThemesView = null;
        llSettingsLanguageView.setOnClickListener(null);
        llSettingsLanguageView = null;
        llSettingsShareView.setOnClickListener(null);
        llSettingsShareView = null;
        llSettingsHidenTabsView.setOnClickListener(null);
        llSettingsHidenTabsView = null;
        llSettingsHideSongView.setOnClickListener(null);
        llSettingsHideSongView = null;
        rlSetSleepTimerView.setOnClickListener(null);
        rlSetSleepTimerView = null;
        llSettingsSmartShareView.setOnClickListener(null);
        llSettingsSmartShareView = null;

        // Base bindings are cleared last, the reverse of the constructor, where super ran first.
        super.unbind();
    }
}
