/*
 * Base dialog for editing the tags of one or more audio files. onCreateView inflates the subclass
 * layout, binds ButterKnife fields, then calls initViews. The getters read every path's tag with
 * jaudiotagger once, on first use, and return the first non-empty value. Saving goes through
 * writeTags, which hands the paths, the changed fields and optional artwork to a TagWriteTask that
 * reports through TagSaveCallback.
 */
package com.obralix.music.ui.tageditor;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obralix.music.data.models.ArtworkInfo;
import com.obralix.music.data.models.Song;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

/**
 * Base of the tag editor dialogs: inflates and binds the subclass's layout, reads the current tags
 * of its files (getSongPaths) with jaudiotagger, and writes changes with a TagWriteTask.
 */
public abstract class BaseTagEditDialog extends DialogFragment {

    /**
     * Outcome of a write. onFailed may be called on the task's background thread.
     */
    public interface TagSaveCallback {
        void onSuccess();

        void onFailed();
    }

    private Unbinder unbinder;
    /** Tags of the readable files, read once. */
    private List<Tag> tags;

    protected abstract int getLayoutId(Bundle savedInstanceState);

    protected abstract void initViews(Bundle savedInstanceState, View view);

    /** The files whose tags are shown and written. */
    protected abstract List<String> getSongPaths();

    protected abstract void saveChanges();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(savedInstanceState), container, false);
        // Binding comes before initViews so the subclass's bound views are set when it uses them;
        // the unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        initViews(savedInstanceState, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) unbinder.unbind();
    }

    protected String getAlbumTitle() {
        return getTagValue(FieldKey.ALBUM);
    }

    /** The album artist, or the artist when the files have no album artist. */
    protected String getAlbumArtistName() {
        String albumArtist = getTagValue(FieldKey.ALBUM_ARTIST);
        // An album artist missing in every file counts as empty, so the ARTIST value is used; if
        // both are missing the result is "".
        return albumArtist.isEmpty() ? getTagValue(FieldKey.ARTIST) : albumArtist;
    }

    protected String getGenreName() {
        return getTagValue(FieldKey.GENRE);
    }

    protected String getAlbumYear() {
        return getTagValue(FieldKey.YEAR);
    }

    protected String getLyrics() {
        return getTagValue(FieldKey.LYRICS);
    }

    /** Writes the changes to every file of getSongPaths(). */
    protected void writeTags(Map<FieldKey, String> changes, ArtworkInfo artworkInfo, TagSaveCallback callback) {
        // The paths are asked for again here, so the task writes to whatever list getSongPaths
        // returns at save time.
        new TagWriteTask(getActivity(), callback)
                .execute(new TagWriteTask.TagEditRequest(getSongPaths(), changes, artworkInfo));
    }

    /** Writes the changes to the song's file(s); the song is then updated with them. */
    protected void writeTags(Song song, Map<FieldKey, String> changes, ArtworkInfo artworkInfo, TagSaveCallback callback) {
        new TagWriteTask(getActivity(), callback)
                .execute(new TagWriteTask.TagEditRequest(song, getSongPaths(), changes, artworkInfo));
    }

    /** The first non-empty value of the field among the files; "" when none has it. */
    private String getTagValue(FieldKey key) {
        // Files are checked in getSongPaths order. With file A (album empty) and file B (album
        // "Live"), an ALBUM lookup skips A and returns "Live".
        for (Tag tag : getTags()) {
            try {
                String value = tag.getFirst(key);
                if (!TextUtils.isEmpty(value)) return value;
            } catch (Exception ignore) {
                // this tag format has no such field
            }
        }
        return "";
    }

    private List<Tag> getTags() {
        if (tags == null) {
            tags = new ArrayList<>();
            List<String> paths = getSongPaths();
            // A null path list leaves tags empty, so every getter returns "". The empty list is
            // cached and is not read again.
            if (paths != null) {
                for (String path : paths) {
                    try {
                        Tag tag = AudioFileIO.read(new File(path)).getTag();
                        if (tag != null) tags.add(tag);
                    } catch (Exception e) {
                        // an unreadable file shows no values
                    }
                }
            }
        }
        return tags;
    }
}
