/*
 * Writes tag edits to audio files off the main thread behind a progress dialog, then syncs the
 * results into the media store and the song database. The background step saves any new artwork to
 * a PNG file, then applies the field map and artwork change to each path in turn and commits it.
 * It finally updates the album art entry. On failure it calls onFailed and returns null.
 * onPostExecute and onCancelled both pass the result to notifySongUpdated, which ignores null, so
 * a failed run reports once and a finished run ends with onSuccess or onFailed from the store
 * updates.
 */
package com.obralix.music.ui.tageditor;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bigad.inc.musicplayer.free.R;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.models.ArtworkInfo;
import com.obralix.music.data.models.Song;
import com.obralix.music.pservices.MusicPlayback;
import com.obralix.music.pservices.artwork.AlbumArtUri;
import com.obralix.music.utils.storage.MediaStoreHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.CannotWriteException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.TagException;
import org.jaudiotagger.tag.images.Artwork;
import org.jaudiotagger.tag.images.ArtworkFactory;

public class TagWriteTask extends ProgressAsyncTask<TagWriteTask.TagEditRequest, Integer, TagWriteTask.TagEditRequest> {

    /**
     * May be null, in which case nothing is reported. onFailed can be called from writeTags on the
     * background thread, while onSuccess comes from notifySongUpdated.
     */
    BaseTagEditDialog.TagSaveCallback listener;
    Context context;

    public TagWriteTask(Context context, BaseTagEditDialog.TagSaveCallback callback) {
        super(context);
        this.context = context;
        this.listener = callback;
    }

    @Override
    protected TagEditRequest doInBackground(TagEditRequest... params) {
        return writeTags(params);
    }

    @Override
    protected void updateProgressDialog(Dialog dialog, Integer... values) {
        updateProgress(dialog, values);
    }

    @Override
    protected void onCancelled(TagEditRequest tagEditRequest) {
        finishCancel(tagEditRequest);
    }

    @Override
    protected void onPostExecute(TagEditRequest tagEditRequest) {
        finishSave(tagEditRequest);
    }

    /**
     * Returns the request on success and null after any failure, and that null keeps
     * notifySongUpdated from reporting a second time. Only params[0] is read, and an empty params
     * array lands in the outer catch as a failure.
     */
    protected TagEditRequest writeTags(TagEditRequest... params) {
        try {
            // Fetch the request
            TagEditRequest request = params[0];

            // Stops at the first file that fails
            boolean exception = false;
            // These flags are set when any file's artwork was replaced or removed, so the album
            // art entry is updated once after the loop.
            boolean changedArtwork = false;
            boolean removedArtwork = false;

            // Save the artwork to a file so the jaudiotagger can read it
            File file = null;
            Artwork artwork = null;
            try {
                if (request.artworkInfo != null) {
                    if (request.artworkInfo.artwork != null) {
                        // The bitmap is saved as PNG, which is lossless, so quality 0 loses
                        // nothing. It goes to a file ArtworkFactory can read, and that same file's
                        // path is later stored as the album art.
                        file = AlbumArtUri.getArtworkFile().getCanonicalFile();
                        try (FileOutputStream out = new FileOutputStream(file)) {
                            request.artworkInfo.artwork.compress(Bitmap.CompressFormat.PNG, 0, out);
                        }
                        artwork = ArtworkFactory.createArtworkFromFile(file);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Without its artwork file the save fails, like a file that fails below.
                if (listener != null) {
                    listener.onFailed();
                }
                return null;
            }

            int iteration = 0;
            for (String path : request.paths) {
                // Progress is (files started, total), so three paths publish (1,3), (2,3) and
                // (3,3), each before its file is read.
                publishProgress(++iteration, request.paths.size());

                try {
                    AudioFile audioFile = AudioFileIO.read(new File(path));
                    // A file without a tag gets a default one, so untagged files can still take
                    // the changes.
                    Tag tag = audioFile.getTagOrCreateAndSetDefault();

                    if (request.changes != null) {
                        for (Map.Entry<FieldKey, String> entry : request.changes.entrySet()) {
                            try {
                                // A field that cannot be set is logged and skipped, and the other
                                // fields and the commit still go ahead.
                                tag.setField(entry.getKey(), entry.getValue());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    if (request.artworkInfo != null) {
                        if (request.artworkInfo.artwork == null) {
                            // Delete the artwork since it is being set to null
                            tag.deleteArtworkField();
                            removedArtwork = true;
                        } else {
                            // If no Artwork was built from the file, this file's picture is left
                            // as it is.
                            if (artwork != null) {
                                tag.deleteArtworkField();
                                tag.setField(artwork);
                                changedArtwork = true;
                            }
                        }
                    }
                    // Each file is committed as soon as it is processed, so a failure at a later
                    // path leaves earlier files already changed.
                    audioFile.commit();
                } catch (CannotReadException | IOException | CannotWriteException | TagException | ReadOnlyFileException | InvalidAudioFrameException e) {
                    e.printStackTrace();
                    exception = true;
                    break;
                }
            }

            // Any failed file ends the task here with onFailed and null, and the album art entry
            // is not touched.
            if (exception) {
                if (listener != null) {
                    listener.onFailed();
                }
                return null;
            }

            Context context = getContext();
            if (context != null) {
                if (changedArtwork) {
                    // file is non-null here, because changedArtwork is only set when artwork
                    // exists, and artwork is only built after the file was written.
                    AlbumArtUri.insertAlbumArt(context, request.artworkInfo.albumId, file.getPath());
                } else if (removedArtwork) {
                    AlbumArtUri.deleteAlbumArt(context, request.artworkInfo.albumId);
                }
            }

            return request;
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onFailed();
            }
        }

        return null;
    }

    protected void finishSave(TagEditRequest request) {
        super.onPostExecute(request);
        notifySongUpdated(request);
    }

    protected void finishCancel(TagEditRequest request) {
        // A cancelled run still syncs whatever request it returned, the same as a finished one.
        super.onCancelled(request);
        notifySongUpdated(request);
    }

    /**
     * Each song is written to the database (which tells the lists) only when its media-store update
     * returns true; onSuccess
     * runs when all of them were, else onFailed. A request without a song (an album) updates the
     * library's songs at its paths.
     */
    private void notifySongUpdated(TagEditRequest request) {
        if (request != null && request.paths != null) {
            List<Song> songs = new ArrayList<>();
            if (request.song != null) {
                songs.add(request.toSong());
            } else {
                // For an album, every library song whose data path is among the request paths gets
                // its own request with that song and the same changes, so toSong can build its
                // updated copy.
                for (Song song : DataManager.getInstance().getGreenDAOHelper().getSongList()) {
                    if (request.paths.contains(song.getData())) {
                        songs.add(new TagEditRequest(song, request.paths, request.changes, null).toSong());
                    }
                }
            }
            // Without changes (an artwork-only request) there is no changed song.
            songs.removeAll(Collections.singleton(null));
            // Starts true, so a request with no changed songs, such as an artwork-only one, still
            // reports onSuccess.
            boolean updated = true;
            for (Song song : songs) {
                if (MediaStoreHelper.updateSong(getContext(), song)) {
                    DataManager.getInstance().getGreenDAOHelper().updateSong(song);
                } else {
                    updated = false;
                }
            }
            // Playback gets the list of songs even when some media-store updates returned false.
            if (!songs.isEmpty()) MusicPlayback.updateSongs(songs);
            if (listener != null) {
                if (updated) listener.onSuccess();
                else listener.onFailed();
            }
        }
    }

    @Override
    protected Dialog createProgressDialog(Context context) {
        // The dialog cannot be cancelled and starts as a determinate bar with max 0.
        // updateProgress sets the real max on the first publish.
        return new MaterialDialog.Builder(context)
                .title(R.string.saving_changes)
                .cancelable(false)
                .progress(false, 0)
                .build();
    }

    protected void updateProgress(Dialog dialog, Integer... values) {
        super.updateProgressDialog(dialog, values);
        MaterialDialog d = (MaterialDialog) dialog;
        // values[1] is the path count and values[0] the 1-based file index, both sent by
        // publishProgress in writeTags.
        d.setMaxProgress(values[1]);
        d.setProgress(values[0]);
    }

    public static class TagEditRequest {
        public final Collection<String> paths;
        public final Map<FieldKey, String> changes;
        /**
         * Null means no artwork change, while a non-null value with a null bitmap means remove.
         */
        private ArtworkInfo artworkInfo;
        /**
         * Set only by the four-argument constructor, so an album request leaves it null.
         */
        private Song song;

        public TagEditRequest(Collection<String> paths, Map<FieldKey, String> changes, ArtworkInfo artworkInfo) {
            this.paths = paths;
            this.changes = changes;
            this.artworkInfo = artworkInfo;
        }

        public TagEditRequest(Song song, Collection<String> paths, Map<FieldKey, String> changes, ArtworkInfo artworkInfo) {
            this.paths = paths;
            this.changes = changes;
            this.artworkInfo = artworkInfo;
            this.song = song;
        }

        /**
         * Returns null when changes or the song is null (an album request has none). Otherwise tag
         * fields come from changes (the song's value for a field not in changes) and identity
         * fields from the original song. Empty or non-numeric year and track give 0.
         */
        public Song toSong() {
            Song song = null;
            if (changes != null && this.song != null) {
                song = new Song();
                // Genre and lyrics are written to the file but are not copied into this Song.
                song.setTitle(changes.containsKey(FieldKey.TITLE) ? changes.get(FieldKey.TITLE) : this.song.getTitle());
                song.setAlbumName(changes.containsKey(FieldKey.ALBUM) ? changes.get(FieldKey.ALBUM) : this.song.getAlbumName());
                song.setArtistName(changes.containsKey(FieldKey.ARTIST) ? changes.get(FieldKey.ARTIST) : this.song.getArtistName());
                song.setYear(changes.containsKey(FieldKey.YEAR) ? toInt(changes.get(FieldKey.YEAR)) : this.song.getYear());
                song.setTrackNumber(changes.containsKey(FieldKey.TRACK) ? toInt(changes.get(FieldKey.TRACK)) : this.song.getTrackNumber());

                song.setId(this.song.getId());
                song.setAlbumId(this.song.getAlbumId());
                song.setCursorId(this.song.getCursorId());
                song.setArtistId(this.song.getArtistId());
                song.setData(this.song.getData());
                song.setDateAdded(this.song.getDateAdded());
                song.setDateModified(this.song.getDateModified());
                song.setDuration(this.song.getDuration());
                song.setFolderId(this.song.getFolderId());
                song.setNameFile(this.song.getNameFile());
                song.setExclude(this.song.getExclude());
                song.setExcludeOnlySongList(this.song.getExcludeOnlySongList());
            }
            return song;
        }

        private static int toInt(String value) {
            try {
                // The value is trimmed before parsing, so " 7 " gives 7, while "7a" throws and
                // gives 0.
                return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }
}
