/*
 * Mutable record of one library song, used both as a database row and as a Parcelable passed
 * between components. Fields are public and also have getters and setters, so either style can be
 * used. The Parcel constructor and writeToParcel must list the fields in the same order and with
 * the same encodings; any field added to one must be added to the other at the same position.
 */
package com.obralix.music.data.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One audio file of the library as stored in the app database. cursorId is the MediaStore _ID
 * (-1 = no song), data the file path, duration and dates are in milliseconds.
 */
public class Song implements Parcelable {
    /**
     * Boxed database key; null until the row is stored, which the parcel code encodes with a
     * presence byte.
     */
    public Long id;
    /**
     * -1 marks "no song"; MediaScanner sets it from the MediaStore _ID column.
     */
    public long cursorId = -1;
    public long albumId;
    public long artistId;
    public long folderId;
    /**
     * The strings start as "" so a fresh Song has no null text, though MediaScanner may still
     * assign null album or artist names.
     */
    public String title = "";
    public String albumName = "";
    public String artistName = "";
    public String data = "";
    public String nameFile = "";
    public int year;
    public int trackNumber;
    public long duration;
    public long dateAdded;
    public long dateModified;
    /**
     * exclude and excludeOnlySongList are stored and parcelled here; their meaning is applied
     * elsewhere.
     */
    public boolean exclude;
    public boolean excludeOnlySongList;

    public Song() {
    }

    protected Song(Parcel in) {
        // A 0 byte means the id was null; otherwise the long that follows is the id, as written by
        // writeToParcel.
        id = in.readByte() == 0 ? null : in.readLong();
        cursorId = in.readLong();
        albumId = in.readLong();
        artistId = in.readLong();
        folderId = in.readLong();
        // Strings are read back as written, so a null written by writeString comes back as null,
        // not "".
        title = in.readString();
        albumName = in.readString();
        artistName = in.readString();
        data = in.readString();
        nameFile = in.readString();
        year = in.readInt();
        trackNumber = in.readInt();
        duration = in.readLong();
        dateAdded = in.readLong();
        dateModified = in.readLong();
        // Booleans travel as single bytes; any non-zero byte reads as true.
        exclude = in.readByte() != 0;
        excludeOnlySongList = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes a presence flag first, and the id only when present, so a null id takes one byte
        // and a set id takes a byte plus a long.
        dest.writeByte((byte) (id == null ? 0 : 1));
        if (id != null) dest.writeLong(id);
        dest.writeLong(cursorId);
        dest.writeLong(albumId);
        dest.writeLong(artistId);
        dest.writeLong(folderId);
        dest.writeString(title);
        dest.writeString(albumName);
        dest.writeString(artistName);
        dest.writeString(data);
        dest.writeString(nameFile);
        dest.writeInt(year);
        dest.writeInt(trackNumber);
        dest.writeLong(duration);
        dest.writeLong(dateAdded);
        dest.writeLong(dateModified);
        // Booleans are written as 1 or 0 bytes, the last two fields read by the Parcel
        // constructor.
        dest.writeByte((byte) (exclude ? 1 : 0));
        dest.writeByte((byte) (excludeOnlySongList ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Song> CREATOR = new Creator<Song>() {
        @Override
        public Song createFromParcel(Parcel in) {
            return new Song(in);
        }

        @Override
        public Song[] newArray(int size) {
            return new Song[size];
        }
    };

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public long getCursorId() { return cursorId; }
    public void setCursorId(long cursorId) { this.cursorId = cursorId; }
    public long getAlbumId() { return albumId; }
    public void setAlbumId(long albumId) { this.albumId = albumId; }
    public long getArtistId() { return artistId; }
    public void setArtistId(long artistId) { this.artistId = artistId; }
    public long getFolderId() { return folderId; }
    public void setFolderId(long folderId) { this.folderId = folderId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getAlbumName() { return albumName; }
    public void setAlbumName(String albumName) { this.albumName = albumName; }
    public String getArtistName() { return artistName; }
    public void setArtistName(String artistName) { this.artistName = artistName; }
    public String getData() { return data; }
    public void setData(String data) { this.data = data; }
    public String getNameFile() { return nameFile; }
    public void setNameFile(String nameFile) { this.nameFile = nameFile; }
    public int getYear() { return year; }
    public void setYear(int year) { this.year = year; }
    public int getTrackNumber() { return trackNumber; }
    public void setTrackNumber(int trackNumber) { this.trackNumber = trackNumber; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    public long getDateAdded() { return dateAdded; }
    public void setDateAdded(long dateAdded) { this.dateAdded = dateAdded; }
    public long getDateModified() { return dateModified; }
    public void setDateModified(long dateModified) { this.dateModified = dateModified; }
    public boolean getExclude() { return exclude; }
    public void setExclude(boolean exclude) { this.exclude = exclude; }
    public boolean getExcludeOnlySongList() { return excludeOnlySongList; }
    public void setExcludeOnlySongList(boolean excludeOnlySongList) { this.excludeOnlySongList = excludeOnlySongList; }
}
