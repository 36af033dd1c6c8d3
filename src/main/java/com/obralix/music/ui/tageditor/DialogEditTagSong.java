/*
 * Edits one song's tags in a centered dialog. Fields are filled from the Song held by newInstance.
 * On OK, a blank title is rejected and an unchanged form just closes. Otherwise the trimmed values
 * either go to the activity as a pending action while write access is requested, or go to
 * writeTags with a callback that shows a toast and closes the dialog. getSongPaths gives writeTags
 * this song's single file.
 */
package com.obralix.music.ui.tageditor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigad.inc.musicplayer.free.R;
import com.obralix.music.data.models.Song;
import com.obralix.music.events.PendingActionEvent;
import com.obralix.music.ui.base.BaseActivity;
import com.obralix.music.utils.ToastUtils;
import com.obralix.music.utils.storage.StorageAccessHelper;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.jaudiotagger.tag.FieldKey;

public class DialogEditTagSong extends BaseTagEditDialog {

    @BindView(R.id.title1)
    EditText songTitle;
    @BindView(R.id.title2)
    EditText albumTitle;
    @BindView(R.id.artist)
    EditText artist;
    @BindView(R.id.genre)
    EditText genre;
    @BindView(R.id.year)
    EditText year;
    @BindView(R.id.image_text)
    EditText trackNumber;
    @BindView(R.id.lyrics)
    EditText lyrics;

    private Song song;

    public static DialogEditTagSong newInstance(Song song) {
        DialogEditTagSong fragment = new DialogEditTagSong();
        fragment.song = song;
        return fragment;
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.dialog_edit_song_tag;
    }

    @Override
    protected void initViews(Bundle savedInstanceState, View view) {
        fillFields();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Copies the current window attributes so only width, height and gravity change, making
        // the dialog wrap its content and sit centered.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(getDialog().getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        getDialog().getWindow().setAttributes(layoutParams);
    }

    private void fillFields() {
        songTitle.setText(song.getTitle());
        // Each moveCursorTo puts the caret after the filled text, so the title "Intro" gives
        // position 5.
        moveCursorTo(songTitle, song.getTitle().length());
        albumTitle.setText(song.getAlbumName());
        moveCursorTo(albumTitle, song.getAlbumName().length());
        artist.setText(song.getArtistName());
        moveCursorTo(artist, song.getArtistName().length());

        String oldGenre = getGenreName();
        genre.setText(oldGenre);
        // The caret move is skipped for a null or empty genre. The length() call runs before
        // moveCursorTo's try, so a null genre would throw uncaught.
        if (!TextUtils.isEmpty(oldGenre))
            moveCursorTo(genre, getGenreName().length());

        year.setText(String.valueOf(song.getYear()));
        moveCursorTo(year, String.valueOf(song.getYear()).length());
        trackNumber.setText(String.valueOf(song.getTrackNumber()));
        moveCursorTo(trackNumber, String.valueOf(song.getTrackNumber()).length());
        lyrics.setText(getLyrics());

    }

    /**
     * Any exception from setSelection is swallowed, such as a position past the text length, so
     * one failed caret move never stops the rest of fillFields.
     */
    private void moveCursorTo(EditText et, int position) {
        try {
            et.setSelection(position);
        } catch (Exception ignore) {
        }
    }

    @Override
    protected List<String> getSongPaths() {
        // A single path, the song's data field, so only this file is edited.
        ArrayList<String> paths = new ArrayList<>(1);
        paths.add(song.data);
        return paths;
    }

    @Override
    protected void saveChanges() {
        // All seven fields are read up front, along with the stored genre and lyrics, for the
        // blank-title and no-change checks.
        String sTitle = songTitle.getText().toString();
        String sAlbumTitle = albumTitle.getText().toString();
        String sArtist = artist.getText().toString();
        String sGenre = genre.getText().toString();
        String sYear = year.getText().toString();
        String sTrackNumber = trackNumber.getText().toString();
        String sLyrics = lyrics.getText().toString();
        String oldGenre = getGenreName();
        String oldLyrics = getLyrics();

        // A title that is empty or only spaces shows a toast and returns with the dialog still
        // open, so "   " trims to length 0 and is rejected.
        if (TextUtils.isEmpty(sTitle) || sTitle.trim().length() == 0) {
            ToastUtils.showToast(getActivity(), R.string.msg_song_title_empty);
            return;
        }

        // check whether the data has changed
        if (song.getTitle().equals(sTitle) && song.getAlbumName().equals(sAlbumTitle)
                && song.getArtistName().equals(sArtist) && String.valueOf(song.getYear()).equals(sYear)
                && String.valueOf(song.getTrackNumber()).equals(sTrackNumber)
                && TextUtils.equals(oldGenre == null ? "" : oldGenre, sGenre)
                && TextUtils.equals(oldLyrics == null ? "" : oldLyrics, sLyrics)) {
            // Nothing differs (an absent genre or lyrics tag equals an empty field), so the dialog
            // is dismissed without writing. Comparison uses untrimmed text, so
            // added spaces alone count as a change. Year and track compare as the string of the
            // int, e.g. year 0 shows as "0".
            dismiss();
            return;
        }

        // User values are trimmed before writing. The file path is not a tag: it travels as the
        // song (and getSongPaths).
        Map<FieldKey, String> map = new EnumMap<>(FieldKey.class);
        map.put(FieldKey.TITLE, sTitle.trim());
        map.put(FieldKey.ALBUM, sAlbumTitle.trim());
        map.put(FieldKey.ARTIST, sArtist.trim());
        map.put(FieldKey.GENRE, sGenre.trim());
        map.put(FieldKey.YEAR, sYear.trim());
        map.put(FieldKey.TRACK, sTrackNumber.trim());
        map.put(FieldKey.LYRICS, sLyrics.trim());

        // When write access is needed, the song and trimmed map go to the activity as a pending
        // EDITAG action. Access is then requested, and the dialog closes without writing here.
        if (StorageAccessHelper.needsWriteAccess(getActivity(), song)) {
            ((BaseActivity) getActivity()).setPendingAction(
                    new PendingActionEvent(PendingActionEvent.Action.EDITAG, song, map));
            StorageAccessHelper.requestWriteAccess(getActivity());
            dismiss();
        } else {
            // No artwork change is passed, only the field map.
            writeTags(song, map, null, new TagSaveCallback() {
                @Override
                public void onSuccess() {
                    ToastUtils.showToast(DialogEditTagSong.this.getActivity(), R.string.edit_tag_success);
                    DialogEditTagSong.this.dismiss();
                }

                @Override
                public void onFailed() {
                    // The failure toast is posted to the main looper so it shows on the UI thread
                    // even when onFailed is called from a worker thread.
                    new Handler(Looper.getMainLooper()).post(() -> showEditFailed());
                    DialogEditTagSong.this.dismiss();
                }

                private void showEditFailed() {
                    ToastUtils.showToast(DialogEditTagSong.this.getActivity(), R.string.edit_tag_fail);
                }
            });
        }
    }



    @OnClick(R.id.btn_cancel)
    public void onClickCancel() {
        dismiss();
    }

    @OnClick(R.id.btn_ok)
    public void onClickOk() {
        saveChanges();
    }
}
