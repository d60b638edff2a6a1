/*
 * Describes one browser entry by its absolute path, a directory flag and its depth below the
 * browser root, all fixed at construction. Because the directory flag is read from the disk only
 * once, at creation, isDirectory does not check the disk again. The parcel writes the path, then
 * the flag as 0 or 1, then the depth.
 */
package com.prisario.music.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * A file or folder shown by the lyric browser, with its depth below the browser's root.
 */
public class LyricFile implements Parcelable {
    private final String path;
    private final boolean directory;
    private final int depth;

    public LyricFile(File file, int depth) {
        this(file.getAbsolutePath(), file.isDirectory(), depth);
    }

    private LyricFile(String path, boolean directory, int depth) {
        this.path = path;
        this.directory = directory;
        this.depth = depth;
    }

    public String getName() {
        return new File(path).getName();
    }

    public String getPath() {
        return path;
    }

    public boolean isDirectory() {
        return directory;
    }

    public int getDepth() {
        return depth;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeInt(directory ? 1 : 0);
        dest.writeInt(depth);
    }

    public static final Creator<LyricFile> CREATOR = new Creator<LyricFile>() {
        @Override
        public LyricFile createFromParcel(Parcel in) {
            // Java evaluates the arguments left to right, so the reads happen in the same order as
            // the writes: path, flag, then depth.
            return new LyricFile(in.readString(), in.readInt() == 1, in.readInt());
        }

        @Override
        public LyricFile[] newArray(int size) {
            return new LyricFile[size];
        }
    };
}
