/*
 * Edits the tags shared by one album's songs. It fills four fields from the album and, on OK,
 * builds a field map and an optional artwork change for writeTags. The album is read back from the
 * fragment arguments on each use. getSongPaths supplies the files to edit, found by the album's id
 * in the media store and cached after the first query. The save callback closes the dialog
 * whatever the outcome.
 */
package com.obralix.music.ui.tageditor;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigad.inc.musicplayer.free.R;
import com.obralix.music.data.models.Album;
import com.obralix.music.data.models.ArtworkInfo;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.jaudiotagger.tag.FieldKey;

public class DialogEditTagAlbum extends BaseTagEditDialog {
    @BindView(com.utility.R.id.title)
    EditText albumTitle;
    @BindView(R.id.album_artist)
    EditText albumArtist;
    @BindView(R.id.genre)
    EditText genre;
    @BindView(R.id.year)
    EditText year;

    /**
     * Artwork change for saveChanges: a bitmap here replaces the art, and removeArtwork set to
     * true deletes it instead. removeArtwork wins when both are set.
     */
    private Bitmap artwork;
    private boolean removeArtwork;
    /**
     * Null until getSongPaths first runs, then the cached result, even when that result is empty.
     */
    private List<String> songPaths;

    /**
     * The album travels in the arguments, so a recreated dialog edits the same album.
     */
    public static DialogEditTagAlbum newInstance(Album album) {
        Bundle args = new Bundle();
        args.putParcelable("album", album);
        DialogEditTagAlbum fragment = new DialogEditTagAlbum();
        fragment.setArguments(args);
        return fragment;
    }

    private Album getAlbum() {
        return getArguments().getParcelable("album");
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.dialog_edit_album_tag;
    }

    @Override
    protected void initViews(Bundle savedInstanceState, View view) {
        fillFields();
    }

    private void fillFields() {
        albumTitle.setText(getAlbumTitle());
        albumArtist.setText(getAlbumArtistName());
        genre.setText(getGenreName());
        year.setText(getAlbumYear());
    }

    @Override
    protected List<String> getSongPaths() {
        // The album's files, as the media store lists them; read once.
        if (songPaths == null) {
            songPaths = new ArrayList<>();
            // Selects the DATA column of every audio row whose ALBUM_ID equals this album's id, so
            // album id 42 gives the argument "42". A null cursor adds nothing, and
            // try-with-resources skips closing a null resource, so the cached list simply stays
            // empty.
            try (Cursor cursor = getContext().getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Media.DATA},
                    MediaStore.Audio.Media.ALBUM_ID + "=?", new String[]{String.valueOf(getAlbum().getId())}, null)) {
                while (cursor != null && cursor.moveToNext()) songPaths.add(cursor.getString(0));
            }
        }
        return songPaths;
    }

    @Override
    protected void saveChanges() {
        Map<FieldKey, String> map = new EnumMap<>(FieldKey.class);

        // Values are written as typed, untrimmed and with no empty check, so a cleared box writes
        // an empty value.
        map.put(FieldKey.ALBUM, albumTitle.getText().toString());
        // The one album artist box feeds both ARTIST and ALBUM_ARTIST.
        map.put(FieldKey.ARTIST, albumArtist.getText().toString());
        map.put(FieldKey.ALBUM_ARTIST, albumArtist.getText().toString());
        map.put(FieldKey.GENRE, genre.getText().toString());
        map.put(FieldKey.YEAR, year.getText().toString());

        // Null leaves artwork untouched. An ArtworkInfo with a null bitmap asks for removal, and
        // one with a bitmap asks for replacement.
        ArtworkInfo artworkInfo = null;
        if (removeArtwork) {
            artworkInfo = new ArtworkInfo(getAlbum().getId(), null);
        } else if (artwork != null) {
            artworkInfo = new ArtworkInfo(getAlbum().getId(), artwork);
        }

        // Success and failure both dismiss; neither outcome is handled differently here.
        writeTags(map, artworkInfo, new TagSaveCallback() {
            @Override
            public void onSuccess() {
                DialogEditTagAlbum.this.dismiss();
            }

            @Override
            public void onFailed() {
                DialogEditTagAlbum.this.dismiss();
            }
        });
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
