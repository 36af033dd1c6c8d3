/*
 * Holds a folder's id, name, path, creation time and its songs, and passes them between screens as
 * a Parcelable. Identity rests on the id alone, through equals and hashCode, so a reloaded Folder
 * object matches the old one in sets and selections. The song list is never null, because the
 * constructor substitutes an empty list.
 */
package com.obralix.music.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder holding songs (derived from the song paths by the scan). Two folders are equal when
 * their ids are, so a selection survives a reload.
 */
public class Folder implements Parcelable {
    private final long id;
    private final String name;
    private final String path;
    private final long created;
    private final List<Song> songList;

    public Folder(long id, String name, String path, long created, List<Song> songList) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.created = created;
        // A null list becomes an empty one, so getSongList callers need no null check.
        this.songList = songList != null ? songList : new ArrayList<>();
    }

    protected Folder(Parcel in) {
        // The songs are read with Song.CREATOR as the last field, matching writeTypedList in
        // writeToParcel.
        this(in.readLong(), in.readString(), in.readString(), in.readLong(),
                in.createTypedArrayList(Song.CREATOR));
    }

    public long getId() { return id; }
    public String getName() { return name; }
    public String getPath() { return path; }
    /** Creation time of the folder in milliseconds. */
    public long getCreated() { return created; }
    /** The folder's songs; never null. */
    public List<Song> getSongList() { return songList; }

    @Override
    public boolean equals(Object o) {
        // Only the id is compared; the name, path and songs may differ and the two folders still
        // count as equal.
        return o instanceof Folder && ((Folder) o).id == id;
    }

    @Override
    public int hashCode() {
        // Hashes the id only, to stay consistent with equals.
        return Long.valueOf(id).hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeLong(created);
        // The songs are written last, as Song parcels; the Parcel constructor reads them back
        // last.
        dest.writeTypedList(songList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Folder> CREATOR = new Creator<Folder>() {
        @Override
        public Folder createFromParcel(Parcel in) {
            return new Folder(in);
        }

        @Override
        public Folder[] newArray(int size) {
            return new Folder[size];
        }
    };
}
