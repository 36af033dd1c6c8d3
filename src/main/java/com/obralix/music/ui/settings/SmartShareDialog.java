/*
 * Shows a single-line text input dialog and passes the trimmed, non-blank text to a KeyListener
 * that the caller sets. The listener lives only in this instance's field, so setListener must be
 * called after newInstance and before the user presses OK. Without a listener, OK just closes the
 * dialog.
 */
package com.obralix.music.ui.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bigad.inc.musicplayer.free.R;

/**
 * Asks for the key under which files were shared with this device. OK hands the key (trimmed) to
 * the listener; the OK button stays disabled while the field is empty, and a blank key is ignored.
 */
public class SmartShareDialog extends DialogFragment {

    /** Receives the key the user typed. */
    public interface KeyListener {
        void onKeyEntered(String key);
    }

    private KeyListener listener;

    public static SmartShareDialog newInstance() {
        SmartShareDialog dialog = new SmartShareDialog();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    public void setListener(KeyListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new MaterialDialog.Builder(getActivity())
                .title(R.string.smartshare_title)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input(getString(R.string.smartshare_key_hint), "", false, (dialog, input) -> {
                    String key = input.toString().trim();
                    if (listener != null && !key.isEmpty()) {
                        listener.onKeyEntered(key);
                    }
                })
                .positiveText(R.string.ok)
                .build();
    }
}
