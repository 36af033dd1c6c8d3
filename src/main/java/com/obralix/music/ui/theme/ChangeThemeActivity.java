/*
 * Shows ThemeManager's theme names in a single-choice list with the current one checked, and
 * stores the tapped choice before finishing.
 */
package com.obralix.music.ui.theme;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bigad.inc.musicplayer.free.R;
import com.obralix.music.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the themes; tapping one makes it the current theme and closes the screen.
 */
public class ChangeThemeActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_theme);

        ThemeManager manager = ThemeManager.getInstance();
        List<String> names = new ArrayList<>();
        // Names are added in getThemes order, so a list position equals the theme index that
        // setCurrentTheme expects.
        for (ThemeColors theme : manager.getThemes()) names.add(theme.name);

        ListView list = findViewById(R.id.lv_themes);
        // Single choice mode is what lets simple_list_item_single_choice rows show a checked
        // state.
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        list.setItemChecked(manager.getCurrentIndex(), true);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Stores the index; setCurrentTheme ignores values out of range.
            manager.setCurrentTheme(position);
            finish();
        });
        findViewById(R.id.ib_theme_back).setOnClickListener(v -> finish());
    }
}
