/*
 * Gives every activity shared services: a context wrapped for the chosen language, ad setup, a
 * banner hook called once the layout exists, bookkeeping for playback listeners, one reusable
 * progress dialog, and a tag edit parked until storage access is granted. Playback listeners are
 * added to MusicPlayback through this class so onDestroy can remove all of them. setPendingAction
 * parks the edit; the next permission or activity result either runs it through
 * onWriteAccessGranted or drops it.
 */
package com.obralix.music.ui.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bigad.inc.musicplayer.free.R;
import com.obralix.music.AppConfig;
import com.obralix.music.events.PendingActionEvent;
import com.obralix.music.pservices.MusicPlayback;
import com.obralix.music.pservices.listeners.PlaybackListener;
import com.obralix.music.ui.settings.LanguagePrefs;
import com.obralix.music.ui.tageditor.BaseTagEditDialog;
import com.obralix.music.ui.tageditor.TagWriteTask;
import com.obralix.music.utils.AdsHelper;
import com.obralix.music.utils.BannerAdBuilder;
import com.obralix.music.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base of the app's activities: playback listeners of the screens, one progress dialog, the banner
 * hook, and an action parked until storage write access is granted.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Mirror of what this activity added to MusicPlayback, so onDestroy can take every one off
     * again.
     */
    private final List<PlaybackListener> playbackListeners = new ArrayList<>();
    /**
     * Null until showProgress first runs, then reused for every later call.
     */
    private MaterialDialog progressDialog;
    /**
     * At most one action waits at a time; a new setPendingAction replaces the old one.
     */
    private PendingActionEvent pendingAction;

    /**
     * Applies the language chosen in LanguagePrefs.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguagePrefs.get(newBase));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdsHelper.init(this);
    }

    /**
     * Runs after onCreate, so after setContentView and the view binding.
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        loadBanner();
    }

    /**
     * Hook to place a banner with {@link #addBannerView(View)}; nothing by default.
     */
    protected void loadBanner() {
    }

    /**
     * Shows a banner in the container (a ViewGroup) when ads are enabled. The banner view stays
     * hidden unless an ad loads.
     */
    public void addBannerView(View container) {
        // Without ads, or when the container cannot hold children, nothing is added.
        if (!AppConfig.adsEnabled || !(container instanceof ViewGroup)) return;
        LinearLayout holder;
        if (container instanceof LinearLayout) {
            holder = (LinearLayout) container;
        } else {
            // A container that is not a LinearLayout gets a new LinearLayout appended as its last
            // child to hold the banner.
            holder = new LinearLayout(this);
            ((ViewGroup) container).addView(holder);
        }
        new BannerAdBuilder(this).showBanner(holder, null, null, getString(R.string.banner_id_activity), null);
    }

    // region playback listeners
    /**
     * Registers a screen's listener with the playback code (MusicPlayback) for as long as this
     * activity lives or until it is removed.
     */
    public void addPlaybackListener(PlaybackListener listener) {
        // The contains check keeps a listener from reaching MusicPlayback twice; null is ignored.
        if (listener == null || playbackListeners.contains(listener)) return;
        playbackListeners.add(listener);
        MusicPlayback.addPlaybackListener(listener);
    }

    public void removePlaybackListener(PlaybackListener listener) {
        playbackListeners.remove(listener);
        MusicPlayback.removePlaybackListener(listener);
    }

    /** The listeners registered through this activity, read-only. */
    public List<PlaybackListener> getPlaybackListeners() {
        // Callers cannot change the list, since every change must also reach MusicPlayback.
        return Collections.unmodifiableList(playbackListeners);
    }
    // endregion

    /**
     * Recreates the activity, so a language chosen in LanguagePrefs takes effect.
     */
    public void restart() {
        recreate();
    }

    // region progress
    public boolean isShowingProgress() {
        return progressDialog != null && progressDialog.isShowing();
    }

    /**
     * Shows the one progress dialog, or changes its message when it is already showing.
     */
    public void showProgress(String message) {
        // A finishing activity should not show a new dialog, so the call is ignored.
        if (isFinishing()) return;
        if (progressDialog == null) {
            progressDialog = new MaterialDialog.Builder(this)
                    .content(message)
                    .progress(true, 0)
                    .cancelable(false)
                    .build();
        } else {
            // Reusing the dialog keeps only one on screen when showProgress is called again, for
            // example with a new message for each step.
            progressDialog.setContent(message);
        }
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }
    // endregion

    // region pending action
    /**
     * Parks an action that needs storage write access; it runs when the grant comes back.
     */
    public void setPendingAction(PendingActionEvent action) {
        this.pendingAction = action;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // requestCode is not checked, so any permission result decides the parked action; an empty
        // result array leaves it parked.
        if (pendingAction == null || grantResults.length == 0) return;
        // Every requested permission must be granted: results GRANTED, DENIED drop the action
        // without running it.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                pendingAction = null;
                return;
            }
        }
        onWriteAccessGranted();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (pendingAction != null) {
            // Any activity result while an action is parked decides it: RESULT_OK runs it, any
            // other code drops it; requestCode is not checked.
            if (resultCode == RESULT_OK) onWriteAccessGranted();
            else pendingAction = null;
        }
    }

    /**
     * Runs the parked action (writing the edited tags of its song).
     */
    protected void onWriteAccessGranted() {
        PendingActionEvent action = pendingAction;
        // Cleared before running, so the action runs once even if another result arrives.
        pendingAction = null;
        // Only the tag edit is handled; any other action kind is dropped.
        if (action == null || action.getAction() != PendingActionEvent.Action.EDITAG) return;
        // The single path written is the song's data path.
        List<String> paths = Collections.singletonList(action.getSong().getData());
        new TagWriteTask(this, new BaseTagEditDialog.TagSaveCallback() {
            @Override
            public void onSuccess() {
                ToastUtils.showToast(BaseActivity.this, R.string.edit_tag_success);
            }

            @Override
            public void onFailed() {
                runOnUiThread(() -> ToastUtils.showToast(BaseActivity.this, R.string.edit_tag_fail));
            }
        }).execute(new TagWriteTask.TagEditRequest(action.getSong(), paths, action.getChanges(), null));
    }
    // endregion

    @Override
    protected void onDestroy() {
        hideProgress();
        // Iterates a copy because removePlaybackListener shrinks playbackListeners, and removing
        // from the list being iterated would throw ConcurrentModificationException.
        for (PlaybackListener listener : new ArrayList<>(playbackListeners)) removePlaybackListener(listener);
        super.onDestroy();
    }
}
