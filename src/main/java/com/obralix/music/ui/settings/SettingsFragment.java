/*
 * Settings screen: reads each option from AppPreferences into the bound switches in onViewCreated
 * and writes every change back, sometimes also posting an AppEvent on the EventBus or calling the
 * playback and lock screen controllers directly. Tapping a row flips its switch and calls the same
 * handler the switch uses, so both paths share one write. As a MediaScanner.ScanCallback it runs a
 * rescan and compares the results with a snapshot of stored songs taken before the scan starts. A
 * country code resolved from the SIM, then the network, decides the order of the language list.
 * The context captured in onCreate is used by almost every handler, so the handlers assume the
 * fragment is attached.
 */
package com.obralix.music.ui.settings;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.SwitchCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTouch;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bigad.inc.musicplayer.free.R;
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork;
import com.github.pwittchen.reactivenetwork.library.rx2.internet.observing.InternetObservingSettings;
import com.google.android.gms.ads.InterstitialAd;
import com.obralix.music.AppConfig;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.data.models.Song;
import com.obralix.music.events.AppEvent;
import com.obralix.music.events.AppEventType;
import com.obralix.music.media.MediaScanner;
import com.obralix.music.media.MusicRepository;
import com.obralix.music.pservices.MusicPlayback;
import com.obralix.music.ui.base.BaseActivity;
import com.obralix.music.ui.base.BaseFragment;
import com.obralix.music.ui.exclude.ExcludeSongActivity;
import com.obralix.music.ui.lockscreen.LockScreenController;
import com.obralix.music.ui.main.MainActivity;
import com.obralix.music.ui.player.SleepTimerDialog;
import com.obralix.music.ui.theme.ChangeThemeActivity;
import com.obralix.music.utils.ActionUtils;
import com.obralix.music.utils.ToastUtils;
import com.obralix.music.utils.sendanywheresdk.ReceiverService;
import com.utility.RuntimePermissions;
import com.utility.UtilsLib;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * MediaScanner reports start, progress and the final song list back to this fragment through the
 * ScanCallback methods, after onScanMusic starts it.
 */
public class SettingsFragment extends BaseFragment implements MediaScanner.ScanCallback {

    @BindView(R.id.tg_album_type)
    SwitchCompat swAlbumType;
    @BindView(R.id.tg_play_lockscreen)
    SwitchCompat swLockScreen;
    @BindView(R.id.tg_fade_volume)
    SwitchCompat swFadeVolume;
    @BindView(R.id.sw_remember_played_position)
    SwitchCompat swRememberPlayedPosition;
    @BindView(R.id.ll_settings_get_pro_version)
    LinearLayout llGetProVersion;
    @BindView(R.id.tv_settings_language)
    TextView tvSettingLanauge;
    @BindView(R.id.ll_settings_gift)
    RelativeLayout rlGift;

    @BindView(R.id.tv_settings_version)
    TextView tvSettingsVersion;

    // shake
    @BindView(R.id.tg_shake_change_song)
    SwitchCompat swShakeHand;
    @BindView(R.id.ll_settings_shake_change_song)
    View llSettingShakeChangeSong;


    @BindView(R.id.ll_settings_fade_volume)
    View llSettingFadeVolume;

    //hide song
    @BindView(R.id.tv_hide_short_time)
    TextView tv_hide_short_time;
    @BindView(R.id.sw_hide_song)
    SwitchCompat sw_hide_song;

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView, which also
     * clears the bound view fields, so the view fields are usable only between those two calls.
     */
    private Unbinder unbinder;
    /**
     * Set from getActivity in onCreate; showRestartDialog casts it to BaseActivity, so the host
     * activity must be one.
     */
    private Context context;
    /**
     * Created in onCreateView, so the network country lookup works only after the view has been
     * created.
     */
    private CountryFetcher countryFetcher;

    /**
     * Created in onCreateView; onOpenGift shows it only once isLoaded reports true.
     */
    private InterstitialAd giftAd;
    private int retryCount = 0;
    private int attemptCount = 0;
    private MusicRepository musicRepository;
    /**
     * Stamped in onScanStart so onScanFinished can keep the progress message up for at least five
     * seconds.
     */
    private long scanStartTime = 0;
    /**
     * Snapshot of the stored songs taken just before a scan; countNewSongs matches scan results
     * against it by the data field.
     */
    private List<Song> knownSongs = new ArrayList<>();

    public static SettingsFragment newInstance() {
        Bundle args = new Bundle();
        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        // Binding must happen before initSwitches or any handler touches a view field.
        unbinder = ButterKnife.bind(this, rootView);
        musicRepository = new MusicRepository(getContext());
        countryFetcher = new CountryFetcher();
        giftAd = new InterstitialAd(context);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs the views bound in onCreateView, so it cannot move into onCreate.
        initSwitches();

        hideProFeatures();
        // With a default locale of fr_FR the label reads "<language label> - français (France)",
        // with the locale name shown in its own language.
        tvSettingLanauge.setText(context.getString(R.string.lb_st_language) + " - " + Locale.getDefault().getDisplayName(Locale.getDefault()));


    }


    private void initSwitches() {
        tvSettingsVersion.setText(context.getString(R.string.lbl_app_version) + " 1.0");
        swAlbumType.setChecked(AppPreferences.isGridView(context));
        swFadeVolume.setChecked(AppPreferences.isFadeVolume(context));
        swShakeHand.setChecked(AppPreferences.isShakeToChangeSong(context));
        swLockScreen.setChecked(AppPreferences.isLockScreenEnabled(context));
        // Re-applies the saved state: when the saved value is on but overlay permission is
        // missing, this only requests the permission, and the switch stays checked from the line
        // above.
        setLockScreenEnabled(swLockScreen.isChecked());

        // The system property "reactivenetwork.host" replaces the probed address (tests point it at localhost).
        ReactiveNetwork.observeInternetConnectivity(InternetObservingSettings.builder()
                .host(System.getProperty("reactivenetwork.host", InternetObservingSettings.create().host())).build()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(SettingsFragment::consumeBoolean);

        // hide song
        sw_hide_song.setChecked(AppPreferences.isHideSongEnabled(context));

        // hide song duration

        updateHideShortTimeText(AppPreferences.getHideSongDelay(context));

        swRememberPlayedPosition.setChecked(AppPreferences.isRememberPlayedPosition(context));
    }

    // Values from the observed stream are only unboxed and otherwise ignored
    @SuppressWarnings("unused")
    private static void consumeBoolean(Boolean val) {
        val.booleanValue();
    }

    @SuppressWarnings("unused")
    @OnCheckedChanged(R.id.tg_album_type)
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The preference is saved before GRID_VIEWS is posted, so listeners that react to the
        // event read the new value.
        AppPreferences.setGridView(context, isChecked);
        EventBus.getDefault().post(new AppEvent(AppEventType.GRID_VIEWS));
    }


    @SuppressWarnings("unused")
    @OnClick(R.id.ll_settings_album_type)
    public void OnClick(View view) {
        // setChecked also fires the bound OnCheckedChanged handler, so one row tap runs the
        // handler twice; its writes and events must therefore tolerate repeats.
        swAlbumType.setChecked(!swAlbumType.isChecked());
        onCheckedChanged(swAlbumType, swAlbumType.isChecked());
    }

    @SuppressWarnings("unused")
    @OnCheckedChanged(R.id.tg_fade_volume)
    public void onCheckedChangedFadeVolume(CompoundButton buttonView, boolean isChecked) {
        AppPreferences.setFadeVolume(context, isChecked);
    }

    @SuppressWarnings("unused")
    @OnCheckedChanged(R.id.sw_remember_played_position)
    public void onCheckedRememberLocation(CompoundButton buttonView, boolean isChecked) {
        AppPreferences.setRememberPlayedPosition(context, isChecked);
        // Reads the value back after saving it, and clears the stored played positions only when
        // the option is now off.
        if (!AppPreferences.isRememberPlayedPosition(context)) {
            DataManager.getInstance().getGreenDAOHelper().clearSongInPlayedPosition();
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.ll_settings_fade_volume)
    public void onClickFadeVolume() {
        swFadeVolume.setChecked(!swFadeVolume.isChecked());
        onCheckedChangedFadeVolume(swFadeVolume, swFadeVolume.isChecked());
    }

    @SuppressWarnings("unused")
    @OnCheckedChanged(R.id.tg_shake_change_song)
    public void onCheckedChangeShakeSong(CompoundButton b, boolean checked) {
        AppPreferences.setShakeToChangeSong(context, checked);
        // Updates the live playback flag as well as the stored preference.
        MusicPlayback.setShakeEnabled(checked);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.ll_settings_shake_change_song)
    public void onClickShakeHand() {
        swShakeHand.setChecked(!swShakeHand.isChecked());
        onCheckedChangeShakeSong(swShakeHand, swShakeHand.isChecked());
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.ll_play_on_screen)
    public void onClickPlayOnScreen() {
        swLockScreen.setChecked(!swLockScreen.isChecked());
        // When enabling without overlay permission the switch shows checked, but
        // setLockScreenEnabled saves nothing and only requests the permission.
        setLockScreenEnabled(swLockScreen.isChecked());
    }

    @SuppressWarnings("unused")
    @OnTouch(R.id.tg_play_lockscreen)
    public boolean onSwitchLockScreen(SwitchCompat buttonView, MotionEvent event) {
        // Returning true consumes every touch, so the switch never toggles itself. The state
        // changes only here on ACTION_DOWN, by asking for the opposite of the current state.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            setLockScreenEnabled(!swLockScreen.isChecked());
        return true;
    }

    /**
     * Enabling needs overlay permission: without it only the permission request runs, and neither
     * the switch nor the preference changes. Disabling always unchecks the switch, saves false and
     * stops the controller. Both calls pass the application context to the controller.
     */
    public void setLockScreenEnabled(boolean isChecked) {
        if (isChecked) {
            if (!RuntimePermissions.checkOverlayPermission(context)) {
                RuntimePermissions.requestOverlayPermission(context);
            } else {
                swLockScreen.setChecked(true);
                AppPreferences.setLockScreen(context, true);
                LockScreenController.enable(getActivity().getApplicationContext());
            }
        } else {
            swLockScreen.setChecked(false);
            AppPreferences.setLockScreen(context, false);
            LockScreenController.disable(getActivity().getApplicationContext());
        }
    }

    /**
     * The null check covers calls from the host while no view is bound, for example after
     * onDestroyView has unbound the fields.
     */
    public void uncheckLockScreen() {
        if (swLockScreen != null) swLockScreen.setChecked(false);
    }

    public void checkLockScreen() {
        if (swLockScreen != null) swLockScreen.setChecked(true);
    }

    public void hideProFeatures() {
        // In the pro build the upgrade and gift rows are hidden; otherwise their visibility is
        // left as the layout sets it.
        if (AppConfig.isProVersion) {
            llGetProVersion.setVisibility(View.GONE);
            rlGift.setVisibility(View.GONE);
        }
    }

    public Observable<String> getCountryFromNetwork() {
        return Observable.create(this::emitNetworkCountry);
    }

    private void emitNetworkCountry(ObservableEmitter<String> e) {
        try {
            String country = countryFetcher.fetch(System.getProperty(CountryFetcher.URL_PROPERTY, "http://gsp1.apple.com/pep/gcc")).toLowerCase();
            e.onNext(country);
            e.onComplete();
        } catch (Exception ignored) {
        }

        // After a successful emit and complete these calls no longer reach subscribers. On failure
        // they deliver an empty string, which the filter in onChangeLanague drops.
        e.onNext("");
        e.onComplete();
    }

    private Observable<String> getCountryFromSim() {
        return Observable.create(this::emitSimCountry);
    }

    /**
     * Uses the SIM country when it has exactly two letters, otherwise the network country unless
     * the phone is CDMA. It may emit nothing before completing, which lets concat move on to the
     * network lookup. For example, a SIM ISO of "DE" emits "de".
     */
    private void emitSimCountry(ObservableEmitter<String> e) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String countryISO = tm.getSimCountryIso();
            if (countryISO == null || countryISO.length() != 2) {
                // CDMA network country codes are not used
                if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                    countryISO = tm.getNetworkCountryIso();
                    if (countryISO != null && countryISO.length() == 2) {
                        e.onNext(countryISO.toLowerCase(Locale.US));
                    }
                }
            } else {
                e.onNext(countryISO.toLowerCase(Locale.US));
            }
        } catch (Exception ignored) {
            // Failures emit an empty string rather than an error, so the stream still completes
            // and the filter skips the value.
            e.onNext("");
        }
        e.onComplete();
    }

    @Override
    public void onScanStart() {
        // While a progress dialog is already showing, a repeated start neither resets the timer
        // nor replaces the message.
        if (getBaseActivity().isShowingProgress())
            return;
        showProgress(context.getString(R.string.lbl_scanning));
        scanStartTime = System.currentTimeMillis();
    }

    @Override
    public void onScanProgress(String text) {
        // Progress text is appended directly after the scanning label, with no separator added.
        showProgress(context.getString(R.string.lbl_scanning) + text);
    }

    /**
     * With a scan that started at t=0 and finished at 1200 ms, the result is posted after 5000 -
     * 1200 = 3800 ms. At 5000 ms or later it is shown at once.
     */
    @Override
    public void onScanFinished(List<Song> songs) {
        // Keep the scanning message visible for at least five seconds
        if (System.currentTimeMillis() - scanStartTime < 5000)
            new Handler().postDelayed(() -> showScanResultDelayed(songs), (5000 - System.currentTimeMillis() + scanStartTime));
        else
            showScanResult(songs);
    }

    private void showScanResultDelayed(List songs) {
        showScanResult(songs);
    }

    private void showScanResult(List<Song> songs) {
        hideProgress();
        ToastUtils.showToast(context, R.string.lbl_rescan_audio_done);
        StringBuilder message = new StringBuilder();
        // The message gives the total found, then the new count. A count of 0 or 1 uses the
        // singular label and anything larger uses the plural.
        message.append(context.getString(R.string.lbl_found)).append(" ").append(songs.size()).append(" ").append(context.getString(R.string.s_song_total_including)).append(" ");
        int newSong = countNewSongs(songs, knownSongs);
        message.append(newSong).append(" ");
        if (newSong <= 1)
            message.append(context.getString(R.string.lbl_new_song));
        else
            message.append(context.getString(R.string.lbl_new_songs));
        ToastUtils.showToast(context, message.toString());
    }

    /**
     * The flag is set when a known song has the same data value, and only songs with no match are
     * counted. Known {a, b} and scanned {a, b, c} gives 1. Each scanned song is checked against
     * every known song, and a known song whose data is null throws.
     */
    private int countNewSongs(List<Song> newSongs, List<Song> knownSongs) {
        int newCount = 0;
        for (Song song : newSongs) {
            boolean isNewSong = false;
            for (Song knownSong : knownSongs) {
                if (knownSong.data.equals(song.data)) {
                    isNewSong = true;
                    break;
                }
            }
            if (!isNewSong)
                newCount++;
        }
        return newCount;
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.rl_scan_audios)
    void onScanMusic() {
        // The snapshot must be taken before start, so the comparison sees the list as it was
        // before this scan.
        knownSongs = DataManager.getInstance().getGreenDAOHelper().getSongList();
        new MediaScanner(context, this).start();
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.ll_settings_exclude_songs)
    void onExcludeSongs() {
        Intent intent = new Intent(context, ExcludeSongActivity.class);
        startActivity(intent);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.iv_settings_whats_new)
    void onShowRememberNote() {
        new MaterialDialog.Builder(context)
                .content(R.string.s_remember_position_detail)
                .positiveText(R.string.ok)
                .show();
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.ll_settings_get_pro_version)
    void onGetProVersion() {
        ActionUtils.openProVersion(context);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.ll_settings_send_feedback)
    void onFeedback() {
        ActionUtils.sendFeedback(context);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.ll_settings_rate_app)
    void onRateUs() {
        ActionUtils.rateApp(context);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.ll_settings_themes)
    void onChangeThemes() {
        Intent intent = new Intent(context, ChangeThemeActivity.class);
        startActivity(intent);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.ll_settings_language)
    void onChangeLanague() {
        // concat subscribes to the network lookup only after the SIM lookup completes. The filter
        // drops empty codes, and first takes the first code left, or "US" if none remains. Both
        // lookups run on the io scheduler and the dialog opens on the main thread.
        Observable.concat(getCountryFromSim(), getCountryFromNetwork())
                .filter(SettingsFragment::isNotEmpty)
                .first("US")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCountryResolved, this::onCountryError);
    }

    private static boolean isNotEmpty(String s) {
        return !TextUtils.isEmpty(s);
    }

    private void onCountryResolved(String countryCode) {
        showLanguageDialog(countryCode);
    }

    @SuppressWarnings("unused")
    private void onCountryError(Throwable error) {
        // An error falls back to the same "US" default that first uses when the stream is empty.
        showLanguageDialog("US");
    }

    /**
     * The final list order is Auto, English, then the country's language when supported, then the
     * other languages sorted. A code such as "pt-BR" splits into a language and a country, for
     * example Locale("pt", "BR").
     */
    private void showLanguageDialog(String countryCode) {
        String[] languageCodes = context.getResources().getStringArray(R.array.key_language_support);
        List<String> languageArrayList = new ArrayList<>();

        String languageDefault = context.getString(R.string.auto);
        String languageAutoCountry = ToastUtils.getLanguageCode(context, countryCode);
        boolean isCountryList = false;
        for (String languageCode : languageCodes) {
            String[] codes = languageCode.split("-");
            Locale locale = codes.length > 1 ? new Locale(codes[0], codes[1]) : new Locale(languageCode);
            // Finds the display name of the saved language so it can be preselected. When nothing
            // matches, the Auto label stays as the default.
            if (languageCode.equalsIgnoreCase(LanguagePrefs.getLanguage(context))) {
                languageDefault = locale.getDisplayName(locale);
            }
            // English and the country's language are kept out of the sorted part and inserted at
            // fixed positions below.
            if (!languageCode.equalsIgnoreCase("en")) {
                if (languageCode.equalsIgnoreCase(languageAutoCountry))
                    isCountryList = true;
                else
                    languageArrayList.add(ToastUtils.formatDisplayName(locale.getDisplayName(locale)));
            }
        }
        Collections.sort(languageArrayList);

        // Each add at index 0 pushes earlier entries down, so this entry ends up third, after Auto
        // and English.
        if (!languageAutoCountry.equalsIgnoreCase("en") && isCountryList)
            languageArrayList.add(0, ToastUtils.formatDisplayName(new Locale(languageAutoCountry).getDisplayName(new Locale(languageAutoCountry))));

        languageArrayList.add(0, ToastUtils.formatDisplayName(new Locale("en").getDisplayName(new Locale("en"))));
        languageArrayList.add(0, ToastUtils.formatDisplayName(context.getString(R.string.auto)));

        int lastSelectedIndex = 0;
        for (int i = 0; i < languageArrayList.size(); i++) {
            // Compared against the formatted entries without case. If no entry matches, index 0
            // (Auto) is preselected.
            if (languageArrayList.get(i).equalsIgnoreCase(languageDefault)) {
                lastSelectedIndex = i;
                break;
            }
        }

        languageDefault = LanguagePrefs.getLanguage(context);
        // A copy the positive-button lambda can capture.
        int initialSelectedIndex = lastSelectedIndex;
        new MaterialDialog.Builder(context)
                .title(R.string.tt_select_language)
                .items(languageArrayList)
                .itemsCallbackSingleChoice(lastSelectedIndex, SettingsFragment::allowSelection)
                .positiveText(R.string.ok)
                .onPositive((dialog, action) -> {
                    // Keeping the preselected entry closes the dialog without saving anything or
                    // restarting.
                    if (dialog.getSelectedIndex() == initialSelectedIndex) {
                        return;
                    }
                    if (dialog.getSelectedIndex() == 0) {
                        LanguagePrefs.setLanguage(context, "auto");
                        showRestartDialog();
                        return;
                    }
                    // Maps the chosen name back to a code by rebuilding each locale's display name
                    // and comparing it without case. If no name matches, nothing is saved and no
                    // restart follows.
                    String selectedName = languageArrayList.get(dialog.getSelectedIndex());
                    for (String languageCode : languageCodes) {
                        String[] codes = languageCode.split("-");
                        Locale locale = codes.length > 1 ? new Locale(codes[0], codes[1]) : new Locale(languageCode);
                        if (selectedName.equalsIgnoreCase(locale.getDisplayName(locale))) {
                            LanguagePrefs.setLanguage(context, languageCode);
                            showRestartDialog();
                            break;
                        }
                    }
                })
                .show();
    }

    /**
     * The dialog cannot be dismissed by the user. After 3000 ms it closes and the host activity
     * restarts so the saved language takes effect.
     */
    private void showRestartDialog() {
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .content(R.string.s_restart_to_change_config)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .show();
        new Handler().postDelayed(() -> {
            dialog.dismiss();
            ((BaseActivity) context).restart();
        }, 3000);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.ll_settings_share)
    void onShareApp() {
        ActionUtils.shareApp(context);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.ll_settings_gift)
    void onOpenGift() {
        // A tap before the ad has loaded does nothing.
        if (giftAd != null) {
            if (giftAd.isLoaded())
                giftAd.show();
        }
    }

    @OnClick(R.id.ll_settings_hiden_tabs)
    void onHidenTabs() {
        // The visible tabs are preselected, and the settings tab is disabled so it cannot be
        // unchecked. alwaysCallMultiChoiceCallback runs the check on every change, and returning
        // false rejects a change that would leave a single tab. For example, going from two tabs
        // down to one is refused with a toast.
        new MaterialDialog.Builder(context)
                .title(R.string.title_hiden_tab)
                .items(R.array.titles)
                .itemsCallbackMultiChoice(AppPreferences.getVisibleTabs(context), (dialog, which, text) -> {
                    if (dialog.getSelectedIndices().length == 1) {
                        ToastUtils.showToast(context, R.string.s_number_tab_need_greater_1);
                        return false;
                    }
                    return true;
                }).itemsDisabledIndices(new Integer[]{MainActivity.TAB_SETTINGS})
                .alwaysCallMultiChoiceCallback()
                .positiveText(R.string.ok).onPositive((dialog, action) -> {
            // Compares the string forms of the two index arrays, so an unchanged selection such as
            // [0, 3] against [0, 3] skips both the save and the MAIN_TAB_CHANGE event.
            if (!Arrays.toString(dialog.getSelectedIndices()).equals(Arrays.toString(AppPreferences.getVisibleTabs(context)))) {
                AppPreferences.setVisibleTabs(context, dialog.getSelectedIndices());
                EventBus.getDefault().post(new AppEvent(AppEventType.MAIN_TAB_CHANGE));
            }
        })
                .show();
    }

    //region for Hide song
    private void updateHideShortTimeText(long time) {
        // The label is visible only while the stored hide-song flag is on.
        if (AppPreferences.isHideSongEnabled(context))
            tv_hide_short_time.setVisibility(View.VISIBLE);
        else
            tv_hide_short_time.setVisibility(View.GONE);
        // time is in milliseconds and is divided as a whole number, so 30500 shows as 30.
        String text = getResources().getString(R.string.lbl_hide_song_small) + " " + time / 1000 + " " +
                getResources().getString(R.string.lbl_seconds);
        tv_hide_short_time.setText(text);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.ll_settings_hide_song)
    public void onDurationHideSong() {
        ChooseTimeToHideSongDialog dialog = new ChooseTimeToHideSongDialog();
        dialog.setResultListener(this::onHideDurationChosen);
        dialog.show(getFragmentManager(), "choose_duration");
    }

    /**
     * The OK button's tag carries the chosen duration and must be a Long for the cast below.
     * SONG_LIST_CHANGED is posted for any button id, including ids not handled here.
     */
    private void onHideDurationChosen(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel: {
                // The switch update runs 50 ms later, while the preference and the label change
                // immediately.
                new Handler().postDelayed(this::disableHideSong, 50);
                AppPreferences.setHideSongEnabled(getContext(), false);
                tv_hide_short_time.setVisibility(View.GONE);
                break;
            }
            case R.id.btn_ok: {
                new Handler().postDelayed(this::enableHideSong, 50);
                AppPreferences.setHideSongEnabled(getContext(), true);
                updateHideShortTimeText((long) v.getTag());
                break;
            }
        }
        EventBus.getDefault().post(new AppEvent(AppEventType.SONG_LIST_CHANGED));
    }

    private void enableHideSong() {
        if (!sw_hide_song.isChecked())
            sw_hide_song.setChecked(true);
    }

    private void disableHideSong() {
        sw_hide_song.setChecked(false);
        tv_hide_short_time.setVisibility(View.GONE);
    }

    @SuppressWarnings("unused")
    @OnTouch(R.id.sw_hide_song)
    public boolean onSwitchHideSong(SwitchCompat b, MotionEvent event) {
        // Touches are consumed as on the lock screen switch. Turning the option off takes effect
        // at once. Turning it on opens the duration dialog, and the switch becomes checked only
        // when OK is chosen there.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            if (sw_hide_song.isChecked()) {
                sw_hide_song.setChecked(false);
                AppPreferences.setHideSongEnabled(getContext(), false);
                EventBus.getDefault().post(new AppEvent(AppEventType.SONG_LIST_CHANGED));
                tv_hide_short_time.setVisibility(View.GONE);
            } else {
                onDurationHideSong();
                tv_hide_short_time.setVisibility(View.VISIBLE);
            }

        return true;
    }
    //endregion

    @SuppressWarnings("unused")
    @OnClick(R.id.rl_set_sleep_timer)
    public void onSleepTimer() {
        SleepTimerDialog dialog = new SleepTimerDialog();
        // The dialog reads and stores the sleep end time only through this listener, which keeps
        // it in AppPreferences.
        dialog.setTimerListener(new SleepTimerDialog.TimerListener() {
            @Override
            public long getEndTime() {
                return AppPreferences.getEndTime(getContext());
            }

            @Override
            public void setEndTime(long endTime) {
                AppPreferences.setEndTime(getContext(), endTime);
            }
        });
        dialog.show(getFragmentManager(), "dialog");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds after the superclass call; from here the bound view fields are cleared.
        unbinder.unbind();
    }


    /**
     * Accepts every choice; the actual save happens in onPositive.
     */
    private static boolean allowSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
        return true;
    }


    @OnClick({R.id.ll_settings_smart_share})
    public void onClickSmartShare() {
        // The dialog opens only with a network connection. The listener is set after show and
        // passes the entered key to startReceiver.
        if (UtilsLib.isNetworkConnect(getContext())) {
            SmartShareDialog fragment = SmartShareDialog.newInstance();
            fragment.show(getFragmentManager(), "SmartShare");
            fragment.setListener(this::startReceiver);
        } else {
            ToastUtils.showToast(context, context.getResources().getString(R.string.smartshare_no_network));

        }
    }

    private void startReceiver(String keyExtra) {
        Intent i = new Intent(context, ReceiverService.class);
        // The key reaches ReceiverService under the "key_extra" extra.
        i.putExtra("key_extra", keyExtra);
        ReceiverService.start(context, i);
        ToastUtils.showToast(context, getResources().getString(R.string.message_processing));
    }
}
