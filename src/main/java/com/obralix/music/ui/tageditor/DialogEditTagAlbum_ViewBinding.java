/*
 * ButterKnife binder for the album tag dialog. The constructor fills the dialog's EditText fields
 * and wires the two buttons, and unbind undoes both. It needs the inflated layout as source and
 * may be unbound only once.
 */
package com.obralix.music.ui.tageditor;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.utility.R;

/**
 * Binds the four EditText fields by id and the cancel and OK click handlers. Each lookup is
 * required, so a layout lacking one of these ids fails at bind time.
 */
public class DialogEditTagAlbum_ViewBinding implements Unbinder {
    /**
     * Null after unbind. The null check there makes a second unbind throw instead of clearing
     * again.
     */
    private DialogEditTagAlbum target;

    private View cancelView;
    private View okView;

    public DialogEditTagAlbum_ViewBinding(DialogEditTagAlbum target, View source) {
        this.target = target;

        // The title id comes from the imported com.utility.R, while the other ids use the app's R,
        // matching the @BindView ids on the dialog.
        target.albumTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'albumTitle'", EditText.class);
        target.albumArtist = Utils.findRequiredViewAsType(source, com.bigad.inc.musicplayer.free.R.id.album_artist, "field 'albumArtist'", EditText.class);
        target.genre = Utils.findRequiredViewAsType(source, com.bigad.inc.musicplayer.free.R.id.genre, "field 'genre'", EditText.class);
        target.year = Utils.findRequiredViewAsType(source, com.bigad.inc.musicplayer.free.R.id.year, "field 'year'", EditText.class);

        cancelView = Utils.findRequiredView(source, com.bigad.inc.musicplayer.free.R.id.btn_cancel, "method 'onClickCancel'");
        // DebouncingOnClickListener drops a click that follows another too quickly, so a double
        // tap on OK calls saveChanges once.
        cancelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickCancel();
            }
        });
        okView = Utils.findRequiredView(source, com.bigad.inc.musicplayer.free.R.id.btn_ok, "method 'onClickOk'");
        okView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickOk();
            }
        });
    }

    @Override
    public void unbind() {
        DialogEditTagAlbum target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.albumTitle = null;
        target.albumArtist = null;
        target.genre = null;
        target.year = null;

        // Removing the listeners stops the buttons from calling into the dialog after unbind.
        cancelView.setOnClickListener(null);
        cancelView = null;
        okView.setOnClickListener(null);
        okView = null;
    }
}
