/*
 * Robolectric tests that drive the Settings tab of MainActivity with real clicks, and check both
 * the stored AppPreferences value and its visible effect elsewhere in the activity. Each test
 * first writes any MP3 files it needs, then calls openSettings. openSettings builds MainActivity,
 * waits until loading has finished, and swipes the ViewPager to its last page. Every tap goes
 * through click, which idles the main looper for 100 ms so the next tap lands in a new frame.
 * Dialogs are found either as ShadowDialog's latest dialog or by fragment tag, so the order of
 * taps decides which dialog dialog() returns.
 */
package com.obralix.music.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bigad.inc.musicplayer.free.R;
import com.obralix.music.TestHost;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.ui.main.MainActivity;
import com.obralix.music.ui.main.MainActivityTest;
import com.obralix.music.ui.theme.ChangeThemeActivity;
import com.obralix.music.ui.theme.ThemeColors;
import com.obralix.music.ui.theme.ThemeManager;
import com.obralix.music.utils.sendanywheresdk.ReceiverService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
  /**
   * Only the smart share test uses this, for the folder it points fileshare.dir at.
   */
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  private final android.app.Application app = RuntimeEnvironment.getApplication();
  /**
   * Tests write their songs into this public Music directory before openSettings, so the song
   * count that openSettings waits for includes them.
   */
  private final File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
  /**
   * The controller is kept so a test can drive the lifecycle later (pause, save, stop) and read
   * the activity again after the language restart.
   */
  private ActivityController<MainActivity> controller;
  private MainActivity activity;
  private View settings;

  /** Starts MainActivity over the songs the test wrote and shows the Settings tab. */
  private void openSettings(int songs) throws Exception {
    TestHost.start(music);
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    activity = controller.get();
    // Waits for two things: the progress indicator is hidden, and the database holds exactly the
    // number of songs the caller wrote. Every test therefore starts from a fully loaded list, for
    // example two rows for the short and long songs.
    TestHost.waitFor(() -> !activity.isShowingProgress()
        && DataManager.getInstance().getGreenDAOHelper().getSongList().size() == songs);
    ViewPager pager = activity.findViewById(R.id.view_pager_main);
    // Settings is the last page. With all six tabs shown that is index 5, the tab the hidden-tabs
    // test can never remove.
    pager.setCurrentItem(pager.getAdapter().getCount() - 1);
    // The condition is already true, so this only waits one pass, letting the page switch settle
    // before the shown tab's view is read.
    TestHost.waitFor(() -> true);
    // tap() looks ids up only in this view, so it must be set before any tap.
    settings = MainActivityTest.shownTab(activity).getView();
  }

  /**
   * This only reaches rows of the Settings page. Views inside dialogs are clicked through click()
   * instead.
   */
  private void tap(int id) {
    click(settings.findViewById(id));
  }

  /** A user's tap: the click, then the frame after it (ButterKnife takes one click a frame). */
  private static void click(View view) {
    view.performClick();
    idle(100);
  }

  private static void idle(long ms) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }

  private int shownSongs() {
    return ((RecyclerView) activity.findViewById(R.id.rv_songs)).getAdapter().getItemCount();
  }

  private static MaterialDialog dialog() {
    return (MaterialDialog) ShadowDialog.getLatestDialog();
  }

  /** Taps row i of a MaterialDialog list. */
  private static void tapItem(MaterialDialog dialog, int i) {
    // The dialog's RecyclerView has not been laid out under Robolectric, so it has no view holders
    // yet.
    RecyclerView list = dialog.getRecyclerView();
    // Measuring and laying it out at 480 by 4000 pixels gives it room for every row, so even the
    // thirteen-row language list has a holder at each position tapped.
    list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 480, 4000);
    list.findViewHolderForAdapterPosition(i).itemView.performClick();
  }

  /** Taps the Language row and returns the languages the dialog lists. */
  private List<String> languages() throws InterruptedException {
    tap(R.id.ll_settings_language);
    // The dialog's items may not be filled when it first appears, so this waits until getItems is
    // non-null.
    TestHost.waitFor(() -> dialog().getItems() != null);
    return dialog().getItems().stream().map(CharSequence::toString).collect(Collectors.toList());
  }

  /**
   * The array is sorted in place. Selected indices can come back in any order, so sorting first
   * makes the comparison stable: {5, 4} becomes "[4, 5]".
   */
  private static String sorted(Integer[] indices) {
    Arrays.sort(indices);
    return Arrays.toString(indices);
  }

  @Test public void albumGridSwitchFlipsTheSettingAndTheAlbumsTab() throws Exception {
    TestHost.mp3(new File(music, "a.mp3"), 40, "A", "Ann", "Alpha");
    openSettings(1);
    // The starting state is read rather than assumed, so the test holds whichever layout is the
    // default.
    boolean grid = AppPreferences.isGridView(app);
    tap(R.id.ll_settings_album_type);
    assertEquals(!grid, AppPreferences.isGridView(app));
    RecyclerView albums = activity.findViewById(R.id.rv_albums);
    // One tap must flip both the stored flag and the Albums tab's layout manager.
    assertEquals(!grid, albums.getLayoutManager() instanceof GridLayoutManager);
  }

  @Test public void hideShortSongsStoresTheThresholdAndDropsShorterSongs() throws Exception {
    // The duration argument is not seconds: the Songs test shows 40, 80 and 120 as 0:01, 0:02 and
    // 0:03. So short.mp3 runs under 5 s and long.mp3 over it.
    TestHost.mp3(new File(music, "short.mp3"), 80, "Short", "Ann", "Alpha");
    TestHost.mp3(new File(music, "long.mp3"), 300, "Long", "Ann", "Alpha");
    openSettings(2);
    assertEquals(2, shownSongs());
    // Before the setting is on, the row's only text is its title; the time label adds nothing yet.
    assertEquals("Hide short songs |", TestHost.texts(settings.findViewById(R.id.ll_settings_hide_song)));
    tap(R.id.ll_settings_hide_song);
    android.app.Dialog chooser = ((DialogFragment) activity.getSupportFragmentManager()
        .findFragmentByTag("choose_duration")).getDialog();
    click(chooser.findViewById(R.id.rd_option_2));
    click(chooser.findViewById(R.id.btn_ok));
    // Option 2 stores 5000 ms. The label shows it in seconds as " 5 ", and the switch turns on
    // without being tapped itself.
    assertEquals(5000, AppPreferences.getHideSongDelay(app));
    assertTrue(AppPreferences.isHideSongEnabled(app));
    assertTrue(((CompoundButton) settings.findViewById(R.id.sw_hide_song)).isChecked());
    assertTrue(((TextView) settings.findViewById(R.id.tv_hide_short_time)).getText().toString().contains(" 5 "));
    // The list shrinks to one row only after a refresh, so the test waits for it.
    TestHost.waitFor(() -> shownSongs() == 1);
    assertEquals(1, shownSongs());
  }

  @Test public void hideDialogRefusesEmptyOrZeroAndCancelTurnsTheSettingOff() throws Exception {
    openSettings(0);
    tap(R.id.ll_settings_hide_song);
    DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("choose_duration");
    android.app.Dialog chooser = fragment.getDialog();
    click(chooser.findViewById(R.id.rd_other));
    EditText seconds = chooser.findViewById(R.id.et_orther);
    // An empty field and "0" are both refused. Each shows the error toast, keeps the chooser open
    // and leaves the setting off.
    for (String input : new String[]{"", "0"}) {
      seconds.setText(input);
      click(chooser.findViewById(R.id.btn_ok));
      assertEquals(app.getString(R.string.msg_error_input), ShadowToast.getTextOfLatestToast());
      assertTrue(chooser.isShowing());
      assertFalse(AppPreferences.isHideSongEnabled(app));
    }
    seconds.setText("45");
    click(chooser.findViewById(R.id.btn_ok));
    // "45" seconds is stored as 45000 ms.
    assertEquals(45000, AppPreferences.getHideSongDelay(app));
    assertTrue(AppPreferences.isHideSongEnabled(app));
    tap(R.id.ll_settings_hide_song);
    fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("choose_duration");
    // When the chooser opens again, it is prefilled from the stored delay.
    assertEquals("45", ((EditText) fragment.getDialog().findViewById(R.id.et_orther)).getText().toString());
    // Cancel turns the setting off even though the delay stays stored.
    click(fragment.getDialog().findViewById(R.id.btn_cancel));
    assertFalse(AppPreferences.isHideSongEnabled(app));
    assertFalse(((CompoundButton) settings.findViewById(R.id.sw_hide_song)).isChecked());
  }

  @Test public void hiddenTabsStoresTheChoiceAndMainActivityShowsThoseTabs() throws Exception {
    openSettings(0);
    tap(R.id.ll_settings_hiden_tabs);
    // Tapping rows 2 and 3 takes them out of the selection; the stored visible tabs below show
    // that.
    tapItem(dialog(), 2);
    tapItem(dialog(), 3);
    dialog().getActionButton(DialogAction.POSITIVE).performClick();
    idle(100);
    assertArrayEquals(new Integer[]{0, 1, 4, 5}, AppPreferences.getVisibleTabs(app));
    TabLayout tabs = activity.findViewById(R.id.tab_layout_main);
    assertEquals(4, tabs.getTabCount());
    // With tabs 2 and 3 gone, tab 4 moves up to position 2, so the third tab reads "Folders".
    assertEquals("Folders", tabs.getTabAt(2).getText().toString());
    // The hidden tabs' views are gone when the activity saves its state.
    controller.pause().saveInstanceState(new Bundle()).stop();
  }

  @Test public void hiddenTabsKeepsTwoTabsAndNeverHidesSettings() throws Exception {
    openSettings(0);
    tap(R.id.ll_settings_hiden_tabs);
    MaterialDialog tabsDialog = dialog();
    // Settings (index 5) is tapped first, yet it stays selected below: it is never removed.
    tapItem(tabsDialog, 5);
    for (int i = 0; i < 4; i++) tapItem(tabsDialog, i);
    assertEquals("[4, 5]", sorted(tabsDialog.getSelectedIndices()));
    // With only two tabs left, deselecting a third is refused with a toast and the selection stays
    // [4, 5].
    tapItem(tabsDialog, 4);
    assertEquals(app.getString(R.string.s_number_tab_need_greater_1), ShadowToast.getTextOfLatestToast());
    assertEquals("[4, 5]", sorted(tabsDialog.getSelectedIndices()));
    tabsDialog.getActionButton(DialogAction.POSITIVE).performClick();
    idle(100);
    TabLayout tabs = activity.findViewById(R.id.tab_layout_main);
    assertEquals(2, tabs.getTabCount());
    assertEquals("Settings", tabs.getTabAt(1).getText().toString());
  }

  @Test public void languageListsTheSimCountryLanguageAndRestartsWithIt() throws Exception {
    // The SIM country must be set before the dialog is built, since it decides the list order.
    shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("FR");
    openSettings(0);
    List<String> items = languages();
    MaterialDialog languages = dialog();
    // The SIM country's language, French, comes right after Auto and English. The list has
    // thirteen entries.
    assertEquals(Arrays.asList("Auto", "English", "Français"), items.subList(0, 3));
    assertEquals(13, items.size());
    tapItem(languages, 2);
    languages.getActionButton(DialogAction.POSITIVE).performClick();
    idle(100);
    assertEquals("fr", LanguagePrefs.getLanguage(app));
    // Choosing a language stores its code and shows a restart notice.
    assertEquals(app.getString(R.string.s_restart_to_change_config), dialog().getContentView().getText().toString());
    // Idling past three seconds lets the restart the notice announces happen; the controller's
    // activity then runs with the French locale.
    idle(3100);
    MainActivity restarted = controller.get();
    assertEquals("fr", restarted.getResources().getConfiguration().getLocales().get(0).getLanguage());
  }

  @Test public void languageListPutsTheSimCountrysMainLanguageAfterEnglish() throws Exception {
    ShadowTelephonyManager sim = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
    sim.setSimCountryIso("US");
    openSettings(0);
    List<String> items = languages();
    assertEquals(Arrays.asList("Auto", "English"), items.subList(0, 2));
    // For a US SIM, nothing is inserted after English, and the remaining eleven entries are in
    // plain sorted order.
    assertEquals(items.subList(2, 13).stream().sorted().collect(Collectors.toList()), items.subList(2, 13));
    dialog().dismiss();
    sim.setSimCountryIso("DE");
    // The list is rebuilt each time it opens, so a new SIM country moves Deutsch into slot 2.
    assertEquals("Deutsch", languages().get(2));
  }

  @Test public void lockScreenSwitchGoesOffWhenThePermissionScreenReturnsWithoutIt() throws Exception {
    openSettings(0);
    // With overlays not allowed, turning the switch on also starts the permission screen for a
    // result.
    ShadowSettings.setCanDrawOverlays(false);
    tap(R.id.ll_play_on_screen);
    CompoundButton lockScreen = settings.findViewById(R.id.tg_play_lockscreen);
    assertTrue(lockScreen.isChecked());
    // That screen returning RESULT_CANCELED switches the row off and clears the stored flag.
    shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
        android.app.Activity.RESULT_CANCELED, null);
    assertFalse(lockScreen.isChecked());
    assertFalse(AppPreferences.isLockScreenEnabled(app));
  }

  @Test public void themeChosenInChangeThemeActivityPaintsTheDialogGradients() throws Exception {
    openSettings(0);
    tap(R.id.ll_settings_themes);
    Intent intent = shadowOf(app).getNextStartedActivity();
    assertEquals(ChangeThemeActivity.class.getName(), intent.getComponent().getClassName());
    ChangeThemeActivity themes = Robolectric.buildActivity(ChangeThemeActivity.class, intent).setup().get();
    ListView list = themes.findViewById(R.id.lv_themes);
    assertEquals(ThemeManager.getInstance().getThemes().size(), list.getCount());
    // Picking a theme row makes it the current theme and finishes the theme activity.
    list.performItemClick(list.getChildAt(2), 2, 2);
    assertTrue(themes.isFinishing());
    ThemeColors forest = ThemeManager.getInstance().getThemes().get(2);
    assertEquals(forest, ThemeManager.getInstance().getCurrentTheme());
    tap(R.id.rl_set_sleep_timer);
    // The sleep timer dialog, tagged "dialog", paints the parent of its sw_duration view with the
    // current theme's start and end colors.
    View timer = (View) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog"))
        .getDialog().findViewById(R.id.sw_duration).getParent();
    assertArrayEquals(new int[]{forest.startColor, forest.endColor}, ((GradientDrawable) timer.getBackground()).getColors());
  }

  @Test public void feedbackRateShareAndProRowsStartTheirIntents() throws Exception {
    openSettings(0);
    assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_settings_get_pro_version).getVisibility());
    assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_settings_gift).getVisibility());
    tap(R.id.ll_settings_send_feedback);
    // The feedback row starts an activity whose EXTRA_INTENT holds an ACTION_SENDTO mail intent
    // with a bare "mailto:" address.
    Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SENDTO, mail.getAction());
    assertEquals("mailto:", mail.getDataString());
    tap(R.id.ll_settings_rate_app);
    assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
    tap(R.id.ll_settings_get_pro_version);
    // The pro row opens the store page of this package's name plus ".pro".
    assertEquals("market://details?id=" + app.getPackageName() + ".pro", shadowOf(app).getNextStartedActivity().getDataString());
    tap(R.id.ll_settings_share);
    Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, share.getAction());
    assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + app.getPackageName()));
    tap(R.id.ll_settings_gift);
    // The gift row is visible but starts no activity.
    assertNull(shadowOf(app).getNextStartedActivity());
  }

  @Test public void smartShareAddsTheFilesSharedUnderTheKeyAndRescans() throws Exception {
    TestHost.mp3(new File(music, "a.mp3"), 40, "A", "Ann", "Alpha");
    File shared = tmp.newFolder("share");
    // fileshare.dir is set so the shared files for key K42 are looked up in the subfolder K42 of
    // this temporary folder.
    System.setProperty("fileshare.dir", shared.getPath());
    TestHost.mp3(new File(shared, "K42/b.mp3"), 40, "B", "Bob", "Beta");
    openSettings(1);
    // Services started during launch are cleared, so the next started service is the one from the
    // smart share tap.
    shadowOf(app).clearStartedServices();
    tap(R.id.ll_settings_smart_share);
    MaterialDialog keyDialog = dialog();
    keyDialog.getInputEditText().setText("K42");
    keyDialog.getActionButton(DialogAction.POSITIVE).performClick();
    idle(100);
    Intent service = shadowOf(app).getNextStartedService();
    assertEquals(ReceiverService.class.getName(), service.getComponent().getClassName());
    // The test builds and runs the service itself. Afterwards b.mp3 is in the Music folder and the
    // song list shows both songs.
    Robolectric.buildService(ReceiverService.class, service).create().startCommand(0, 1);
    TestHost.waitFor(() -> shownSongs() == 2);
    assertTrue(new File(music, "b.mp3").isFile());
    assertEquals(2, shownSongs());
  }

  @Test public void smartShareWithoutNetworkOnlyToasts() throws Exception {
    openSettings(0);
    // A null active network means no connection. The tap then only shows a toast and never adds
    // the SmartShare fragment.
    shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    tap(R.id.ll_settings_smart_share);
    assertEquals(app.getString(R.string.smartshare_no_network), ShadowToast.getTextOfLatestToast());
    assertNull(activity.getSupportFragmentManager().findFragmentByTag("SmartShare"));
  }
}
