/*
 * ButterKnife binder for the song tag dialog. The constructor assigns seven EditText fields by id
 * and attaches debounced click listeners for cancel and OK. unbind clears all of these, so the
 * binder no longer holds the dialog or its buttons.
 */
package com.obralix.music.ui.tageditor;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bigad.inc.musicplayer.free.R;

public class DialogEditTagSong_ViewBinding implements Unbinder {
    /**
     * Cleared first in unbind. A second unbind finds it null and throws IllegalStateException.
     */
    private DialogEditTagSong target;

    private View cancelView;
    private View okView;

    public DialogEditTagSong_ViewBinding(DialogEditTagSong target, View source) {
        this.target = target;

        target.songTitle = Utils.findRequiredViewAsType(source, R.id.title1, "field 'songTitle'", EditText.class);
        target.albumTitle = Utils.findRequiredViewAsType(source, R.id.title2, "field 'albumTitle'", EditText.class);
        target.artist = Utils.findRequiredViewAsType(source, R.id.artist, "field 'artist'", EditText.class);
        target.genre = Utils.findRequiredViewAsType(source, R.id.genre, "field 'genre'", EditText.class);
        target.year = Utils.findRequiredViewAsType(source, R.id.year, "field 'year'", EditText.class);
        // The track number box has the id image_text. The description string names the field, so a
        // missing or wrongly typed view is reported as 'trackNumber'.
        target.trackNumber = Utils.findRequiredViewAsType(source, R.id.image_text, "field 'trackNumber'", EditText.class);
        target.lyrics = Utils.findRequiredViewAsType(source, R.id.lyrics, "field 'lyrics'", EditText.class);

        // Also kept in a field, so unbind can remove its listener later.
        final View cancelButton = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClickCancel'");
        cancelView = cancelButton;
        // The debounce ignores a click that arrives right after another, so a double tap cancels
        // or saves once.
        cancelButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickCancel();
            }
        });

        final View okButton = Utils.findRequiredView(source, R.id.btn_ok, "method 'onClickOk'");
        okView = okButton;
        okButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickOk();
            }
        });
    }

    @Override
    public void unbind() {
        DialogEditTagSong target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.songTitle = null;
        target.albumTitle = null;
        target.artist = null;
        target.genre = null;
        target.year = null;
        target.trackNumber = null;
        target.lyrics = null;

        // Listeners are removed before the references are dropped, so the buttons stop calling
        // into the unbound dialog.
        cancelView.setOnClickListener(null);
        cancelView = null;
        okView.setOnClickListener(null);
        okView = null;
    }
}
