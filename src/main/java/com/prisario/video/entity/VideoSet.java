/*
 * An immutable group entry passed between screens as a Parcelable, written and read as id, name
 * and count, in that order.
 */
package com.prisario.video.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import media.player.video.R;

/**
 * A group of videos: a folder (MediaStore bucket) or, with id ALL, every video.
 */
public class VideoSet implements Parcelable {

    public static final long ALL = -1;

    private final long id;
    private final String name;
    private final int count;

    public VideoSet(long id, String name, int count) {
        this.id = id;
        this.name = name;
        this.count = count;
    }

    public static VideoSet getDefault(Context context) {
        // The all-videos set always has count 0. Its name comes from resources, so it follows the
        // device language.
        return new VideoSet(ALL, context.getString(R.string.all_videos), 0);
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeInt(count);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoSet> CREATOR = new Creator<VideoSet>() {
        @Override
        public VideoSet createFromParcel(Parcel in) {
            // The reads happen in argument order, left to right, which matches the order of
            // writeToParcel.
            return new VideoSet(in.readLong(), in.readString(), in.readInt());
        }

        @Override
        public VideoSet[] newArray(int size) {
            return new VideoSet[size];
        }
    };
}
