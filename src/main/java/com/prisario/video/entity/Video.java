/*
 * An immutable value holding one video's metadata, passed between screens as a Parcelable;
 * VideoPlayActivity receives a list of them. The parcel holds the seven fields in declaration
 * order, and the Parcel constructor reads them back in that same order through the main
 * constructor. The write list and the read list must change together, or values land in the wrong
 * fields.
 */
package com.prisario.video.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One MediaStore video row: its id, title, file, length in ms, size in bytes and folder (bucket).
 */
public class Video implements Parcelable {

    private final long id;
    private final String title;
    private final String path;
    private final long duration;
    private final long size;
    private final long bucketId;
    private final String bucketName;

    public Video(long id, String title, String path, long duration, long size, long bucketId, String bucketName) {
        this.id = id;
        this.title = title;
        this.path = path;
        this.duration = duration;
        this.size = size;
        this.bucketId = bucketId;
        this.bucketName = bucketName;
    }

    protected Video(Parcel in) {
        // Java evaluates arguments left to right, so the reads happen in the order written here,
        // matching writeToParcel.
        this(in.readLong(), in.readString(), in.readString(), in.readLong(), in.readLong(), in.readLong(), in.readString());
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }

    public long getSize() {
        return size;
    }

    public long getBucketId() {
        return bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(path);
        dest.writeLong(duration);
        dest.writeLong(size);
        dest.writeLong(bucketId);
        dest.writeString(bucketName);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };
}
