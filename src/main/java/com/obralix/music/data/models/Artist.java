/*
 * Holds one artist's id, name, album and track counts, and the id of the album whose art stands
 * for the artist. It is Parcelable, with the Parcel constructor reading fields in the order
 * writeToParcel writes them.
 */
package com.obralix.music.data.models;

import android.content.ContentUris;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An artist of the library, grouped from the stored songs by their MediaStore artist id. Its
 * picture is the art of one of its albums (albumId).
 */
public class Artist implements Parcelable {
    private static final Uri ALBUM_ART = Uri.parse("content://media/external/audio/albumart");

    private final long id;
    private final String artistName;
    private final int noOfAlbums;
    private final int noOfTracks;
    /**
     * The album whose art is the artist's picture; it is not the artist id.
     */
    private final long albumId;

    public Artist(long id, String artistName, int noOfAlbums, int noOfTracks, long albumId) {
        this.id = id;
        this.artistName = artistName;
        this.noOfAlbums = noOfAlbums;
        this.noOfTracks = noOfTracks;
        this.albumId = albumId;
    }

    protected Artist(Parcel in) {
        // Reads long, string, two ints, long, matching writeToParcel; both must change together.
        this(in.readLong(), in.readString(), in.readInt(), in.readInt(), in.readLong());
    }

    public long getId() { return id; }
    public String getArtistName() { return artistName; }
    public int getNoOfAlbums() { return noOfAlbums; }
    public int getNoOfTracks() { return noOfTracks; }

    public String getAlbumArtUri() {
        // Appends albumId, not the artist id, to the album-art base uri.
        return ContentUris.withAppendedId(ALBUM_ART, albumId).toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(artistName);
        dest.writeInt(noOfAlbums);
        dest.writeInt(noOfTracks);
        dest.writeLong(albumId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Artist> CREATOR = new Creator<Artist>() {
        @Override
        public Artist createFromParcel(Parcel in) {
            return new Artist(in);
        }

        @Override
        public Artist[] newArray(int size) {
            return new Artist[size];
        }
    };
}
