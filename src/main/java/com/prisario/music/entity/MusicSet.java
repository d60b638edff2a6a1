/*
 * Holds one song list's identity and display data, and passes it between Android components as a
 * Parcelable. Identity depends on the id: equals and hashCode use the id alone when it is
 * positive, and the id, name and album id together otherwise, so built-in sets that share an id
 * stay distinct. writeToParcel and CREATOR must handle the eight fields in the same order.
 */
package com.prisario.music.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * A list of songs: a user playlist (id 1 favourites, above 1 the user's) or a built-in set (id
 * below 0, see the set ids). Artist (-4), album (-5), folder (-6) and hidden-folder (-14) sets
 * share their id and tell apart by name (the folder path for -6 and -14) and album id.
 */
public class MusicSet implements Parcelable {
    private int id;
    private String name;
    private int musicCount;
    private int albumCount;
    /**
     * Part of a set's identity when the id is 0 or below; it stays 0 unless it is set.
     */
    private long albumId;
    private String albumNetPath;
    private String description;
    private int sort;

    public MusicSet(int id) {
        this.id = id;
    }

    public MusicSet(int id, String name, int musicCount) {
        this.id = id;
        this.name = name;
        this.musicCount = musicCount;
    }

    /**
     * Builds a set with id -1 and no name or album id; two such sets are equal, because both names
     * are null and both album ids are 0.
     */
    public static MusicSet getAllMusicSet() {
        return new MusicSet(-1);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMusicCount() {
        return musicCount;
    }

    public void setMusicCount(int musicCount) {
        this.musicCount = musicCount;
    }

    public int getAlbumCount() {
        return albumCount;
    }

    public void setAlbumCount(int albumCount) {
        this.albumCount = albumCount;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getAlbumNetPath() {
        return albumNetPath;
    }

    public void setAlbumNetPath(String albumNetPath) {
        this.albumNetPath = albumNetPath;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MusicSet)) {
            return false;
        }
        MusicSet set = (MusicSet) o;
        // Example: two sets with id -6 and folder names "/a" and "/b" differ, while two sets with
        // id 3 are equal whatever their names; id 0 also compares names, since only ids above 0
        // skip that check.
        return set.id == id && (id > 0 || (Objects.equals(set.name, name) && set.albumId == albumId));
    }

    @Override
    public int hashCode() {
        // Matches equals: equal positive ids hash from the id alone, and for other ids the same
        // id, name and album id give the same Objects.hash.
        return id > 0 ? id : Objects.hash(id, name, albumId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout; createFromParcel reads in exactly this order, so a new
        // field must go in at the same position in both.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(musicCount);
        dest.writeInt(albumCount);
        dest.writeLong(albumId);
        dest.writeString(albumNetPath);
        dest.writeString(description);
        dest.writeInt(sort);
    }

    public static final Creator<MusicSet> CREATOR = new Creator<MusicSet>() {
        @Override
        public MusicSet createFromParcel(Parcel in) {
            // Java evaluates constructor arguments left to right, so this reads the id, name and
            // music count in the order they were written.
            MusicSet set = new MusicSet(in.readInt(), in.readString(), in.readInt());
            set.albumCount = in.readInt();
            set.albumId = in.readLong();
            set.albumNetPath = in.readString();
            set.description = in.readString();
            set.sort = in.readInt();
            return set;
        }

        @Override
        public MusicSet[] newArray(int size) {
            return new MusicSet[size];
        }
    };
}
