/*
 * Hosts a screen with two folder lists: an exclude-folder fragment added at start into
 * fr_exclude_folder, and an include-folder fragment that can occupy fr_normal_folder. A single
 * save menu item is shared. Its title, icon and visibility follow whichever fragment is found, and
 * fr_normal_folder is checked first, so the include fragment wins when both are present. The check
 * runs again on every back-stack change and when the menu is created. Tapping save acts on the
 * same fragment. Going back reloads the exclude fragment's folders so its list is current.
 */
package com.obralix.music.ui.exclude;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigad.inc.musicplayer.free.R;
import com.obralix.music.ui.base.BaseActivity;
import com.obralix.music.ui.exclude.item.exclude.ExcludeFoldersFragment;
import com.obralix.music.ui.exclude.item.include.IncludeFoldersFragment;
import com.obralix.music.utils.FragmentUtils;

import java.lang.reflect.Field;

public class ExcludeSongActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbarExcludeSongs;

    @BindView(R.id.ll_banner_bottom)
    LinearLayout llBannerBottom;

    @BindView(com.utility.R.id.container)
    View container;

    private Context context;
    /**
     * Null until onCreateOptionsMenu runs, so every use checks it first.
     */
    private MenuItem saveMenuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_exclude_songs);

        ButterKnife.bind(this);
        context = this;

        setupToolbar();
    }

    private void setupToolbar() {
        setSupportActionBar(toolbarExcludeSongs);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Reaches the toolbar's private title view by reflection to make a long title scroll. If
        // the field is missing or cannot be read, the exception is swallowed and the title stays
        // plain.
        try {
            Field titleField = toolbarExcludeSongs.getClass().getDeclaredField("mTitleTextView");
            titleField.setAccessible(true);
            TextView mTitleTextView = (TextView) titleField.get(toolbarExcludeSongs);
            mTitleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            mTitleTextView.setFocusable(true);
            mTitleTextView.setFocusableInTouchMode(true);
            // Focus and the selected state are both needed for a MARQUEE ellipsize to actually
            // scroll; a repeat limit of -1 scrolls without end.
            mTitleTextView.requestFocus();
            mTitleTextView.setSingleLine(true);
            mTitleTextView.setSelected(true);
            mTitleTextView.setMarqueeRepeatLimit(-1);
            mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } catch (NoSuchFieldException | IllegalAccessException ignore) {
        }

        getSupportActionBar().setTitle(R.string.act_title_exclude_song);

        addBannerView(container);

        // Hiển thị fragment exclude songs by default
        FragmentUtils.addFragment(ExcludeFoldersFragment.newInstance(), false,
                                  "FOLDER_EXCLUDE", getSupportFragmentManager(),
                                  R.id.fr_exclude_folder);

        // Listen for back stack changes to update toolbar
        getSupportFragmentManager().addOnBackStackChangedListener(
                () -> refreshToolbarState());
    }

    /**
     * Refresh toolbar state based on current fragment
     */
    private void refreshToolbarState() {
        updateToolbarForFragment();
    }

    /**
     * Refresh toolbar based on currently visible fragment
     */
    private void updateToolbarForFragment() {
        // The include fragment is checked first; the return below stops the exclude branch from
        // overwriting its title and icon.
        Fragment includeFragment = getSupportFragmentManager().
                findFragmentById(R.id.fr_normal_folder);
        if (includeFragment != null && includeFragment instanceof IncludeFoldersFragment) {
            getSupportActionBar().setTitle(R.string.act_title_include_song);
            if (saveMenuItem != null) {
                saveMenuItem.setIcon(R.drawable.ic_hide);
                // The save item shows only when the active list has entries. For example, an
                // include list with no folders hides it.
                saveMenuItem.setVisible(
                        !((IncludeFoldersFragment) includeFragment).isListEmpty());
            }
            return;
        }

        Fragment excludeFragment = getSupportFragmentManager().
                findFragmentById(R.id.fr_exclude_folder);
        if (excludeFragment != null && excludeFragment instanceof ExcludeFoldersFragment) {
            getSupportActionBar().setTitle(R.string.act_title_exclude_song);
            if (saveMenuItem != null) {
                saveMenuItem.setIcon(R.drawable.ic_show);
                saveMenuItem.setVisible(
                        !((ExcludeFoldersFragment) excludeFragment).isFolderListEmpty());
            }
            return;
        }
    }

    /**
     * Does nothing before the menu exists, and the next updateToolbarForFragment call can reset
     * the visibility.
     */
    public void setSaveHidden(boolean hidden) {
        if (saveMenuItem != null) {
            saveMenuItem.setVisible(!hidden);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_include_exclude, menu);
        // The item is kept so that later fragment changes can update it without rebuilding the
        // menu.
        saveMenuItem = menu.findItem(R.id.action_save);

        // Update menu for current fragment
        updateToolbarForFragment();

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // If neither fragment is found, the tap falls through to the default handling below.
        if (item.getItemId() == R.id.action_save) {
            // Check which fragment is currently active
            Fragment includeFragment = getSupportFragmentManager().
                    findFragmentById(R.id.fr_normal_folder);
            if (includeFragment != null && includeFragment instanceof IncludeFoldersFragment) {
                ((IncludeFoldersFragment) includeFragment).hideSelectedFolders();
                return true;
            }

            Fragment excludeFragment = getSupportFragmentManager().
                    findFragmentById(R.id.fr_exclude_folder);
            if (excludeFragment != null && excludeFragment instanceof ExcludeFoldersFragment) {
                ((ExcludeFoldersFragment) excludeFragment).showSelectedFolders();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // onBackPressed already pops and reloads the exclude list; it is reloaded once more here
        // before the default up handling runs.
        onBackPressed();
        refreshExcludeFragment();
        return super.onSupportNavigateUp();
    }

    @Override
    protected void loadBanner() {
        addBannerView(llBannerBottom);
    }

    /**
     * Does nothing when the exclude fragment is not in fr_exclude_folder.
     */
    public void refreshExcludeFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fr_exclude_folder);
        if (fragment != null && fragment instanceof ExcludeFoldersFragment) {
            ((ExcludeFoldersFragment) fragment).reloadFolders();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reloads after the default back handling, so the exclude list reflects changes made while
        // the include list was shown.
        refreshExcludeFragment();
    }


}
