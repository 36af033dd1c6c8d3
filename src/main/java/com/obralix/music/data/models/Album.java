/*
 * Holds one album's id, name, artist, track count and year, and turns them into the art uri and
 * the subtitle line the screens show. It is Parcelable: the Parcel constructor reads the fields
 * back in the exact order writeToParcel writes them.
 */
package com.obralix.music.data.models;

import android.content.ContentUris;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An album of the library, grouped from the stored songs by their MediaStore album id.
 */
public class Album implements Parcelable {
    /**
     * Base of the per-album art uri; the album id is appended to it.
     */
    private static final Uri ALBUM_ART = Uri.parse("content://media/external/audio/albumart");

    private final long id;
    private final String albumName;
    private final String artistName;
    private final int noOfTracks;
    private final int year;

    public Album(long id, String albumName, String artistName, int noOfTracks, int year) {
        this.id = id;
        this.albumName = albumName;
        this.artistName = artistName;
        this.noOfTracks = noOfTracks;
        this.year = year;
    }

    protected Album(Parcel in) {
        // The reads follow writeToParcel's order (long, two strings, two ints); changing one side
        // without the other breaks unparcelling.
        this(in.readLong(), in.readString(), in.readString(), in.readInt(), in.readInt());
    }

    public long getId() { return id; }
    public String getAlbumName() { return albumName; }
    public int getNoOfTracks() { return noOfTracks; }

    /** The MediaStore album-art uri of this album, as a string for the image loader. */
    public String getAlbumArtUri() {
        return ContentUris.withAppendedId(ALBUM_ART, id).toString();
    }

    /** The line under the name: the artist, followed by the year when known. */
    public String getAlbumInfo() {
        // A year of 0 or less counts as unknown: artist "X" with 2001 gives "X - 2001", with 0
        // just "X".
        return year > 0 ? artistName + " - " + year : artistName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must stay in step with the Parcel constructor.
        dest.writeLong(id);
        dest.writeString(albumName);
        dest.writeString(artistName);
        dest.writeInt(noOfTracks);
        dest.writeInt(year);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel in) {
            return new Album(in);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };
}
