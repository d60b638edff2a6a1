/*
 * Holds one song's fields with plain getters and setters and carries them across a Parcel. A fresh
 * instance is the empty song: its id is -1 and its text fields are empty. Equality and hashing use
 * only the id, so two objects with the same id and different titles count as the same song in
 * lists and sets. writeToParcel and CREATOR handle all sixteen fields in one fixed order.
 */
package com.prisario.music.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One song of the library: a MediaStore audio row plus what the program keeps about it (state,
 * favourite flag, lyric offset). Two songs are equal when their ids are.
 */
public class Music implements Parcelable {
    /**
     * -1 means no song; isValid and canSeek test for exactly this value.
     */
    private int id = -1;
    /**
     * The text fields start empty rather than null, so getSubtitle and the views get strings on an
     * empty song; lyricPath is the one text field with no default.
     */
    private String title = "";
    private String artist = "";
    private String album = "";
    private long albumId;
    private long artistId;
    private String path = "";
    private int duration;
    private long size;
    private long dateAdded;
    private int track;
    private int state = 1;
    private long deleteTime;
    /**
     * Stored as an int; isFavorite counts only 1 as a favourite, so 0, or any other value, reads
     * as false.
     */
    private int favorite;
    private int offset;
    private String lyricPath;

    public Music() {
    }

    public static Music createEmpty() {
        return new Music();
    }

    public boolean isValid() {
        return id != -1;
    }

    public boolean canSeek() {
        // Example: a valid song with duration 0 gives false, and the now-playing seek bar stays
        // disabled.
        return isValid() && duration > 0;
    }

    public String getSubtitle() {
        // Example: artist "Band" and album "Live" give "Band - Live"; an empty song gives " - ".
        return artist + " - " + album;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public long getArtistId() {
        return artistId;
    }

    public void setArtistId(long artistId) {
        this.artistId = artistId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public void setTrack(int track) {
        this.track = track;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getDeleteTime() {
        return deleteTime;
    }

    public void setDeleteTime(long deleteTime) {
        this.deleteTime = deleteTime;
    }

    public boolean isFavorite() {
        return favorite == 1;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public String getLyricPath() {
        return lyricPath;
    }

    public void setLyricPath(String lyricPath) {
        this.lyricPath = lyricPath;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null and for other types, so those never equal a song.
        return o instanceof Music && ((Music) o).id == id;
    }

    @Override
    public int hashCode() {
        // Returns the id, so equal songs hash the same, as equals requires.
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The writes must stay in the same order as the reads in CREATOR; adding a field means
        // adding it at the same place in both.
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(artist);
        dest.writeString(album);
        dest.writeLong(albumId);
        dest.writeLong(artistId);
        dest.writeString(path);
        dest.writeInt(duration);
        dest.writeLong(size);
        dest.writeLong(dateAdded);
        dest.writeInt(track);
        dest.writeInt(state);
        dest.writeLong(deleteTime);
        dest.writeInt(favorite);
        dest.writeInt(offset);
        dest.writeString(lyricPath);
    }

    public static final Creator<Music> CREATOR = new Creator<Music>() {
        @Override
        public Music createFromParcel(Parcel in) {
            // Starts from the defaults and then overwrites all sixteen fields from the parcel, in
            // write order.
            Music music = new Music();
            music.id = in.readInt();
            music.title = in.readString();
            music.artist = in.readString();
            music.album = in.readString();
            music.albumId = in.readLong();
            music.artistId = in.readLong();
            music.path = in.readString();
            music.duration = in.readInt();
            music.size = in.readLong();
            music.dateAdded = in.readLong();
            music.track = in.readInt();
            music.state = in.readInt();
            music.deleteTime = in.readLong();
            music.favorite = in.readInt();
            music.offset = in.readInt();
            music.lyricPath = in.readString();
            return music;
        }

        @Override
        public Music[] newArray(int size) {
            return new Music[size];
        }
    };
}
