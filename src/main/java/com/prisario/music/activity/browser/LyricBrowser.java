package com.prisario.music.activity.browser;

import android.content.Context;
import android.os.Environment;

import com.prisario.music.entity.LyricFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Walks the device storage from its root (depth 0): the current directory's folders, then its .lrc
 * files, each group by name. Hidden entries are left out.
 */
public class LyricBrowser {
    private LyricFile currentDir;
    private List<LyricFile> files;

    public LyricBrowser(Context context) {
        currentDir = new LyricFile(Environment.getExternalStorageDirectory(), 0);
        reload();
    }

    public LyricFile getCurrentDir() {
        return currentDir;
    }

    public List<LyricFile> getFiles() {
        return files;
    }

    /**
     * False when the directory cannot be listed; it does not become current then.
     */
    public boolean enter(LyricFile dir) {
        List<LyricFile> list = list(dir);
        if (list == null) {
            return false;
        }
        currentDir = dir;
        files = list;
        return true;
    }

    /**
     * Moves to the parent of currentDir; false at the root.
     */
    public boolean back(LyricFile currentDir) {
        if (currentDir.getDepth() == 0) {
            return false;
        }
        this.currentDir = new LyricFile(new File(currentDir.getPath()).getParentFile(), currentDir.getDepth() - 1);
        reload();
        return true;
    }

    public void reload() {
        files = list(currentDir);
        if (files == null) {
            files = new ArrayList<>();
        }
    }

    private static List<LyricFile> list(LyricFile dir) {
        File[] children = new File(dir.getPath()).listFiles();
        if (children == null) {
            return null;
        }
        List<LyricFile> dirs = new ArrayList<>();
        List<LyricFile> lyrics = new ArrayList<>();
        for (File child : children) {
            if (child.getName().startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                dirs.add(new LyricFile(child, dir.getDepth() + 1));
            } else if (child.getName().toLowerCase().endsWith(".lrc")) {
                lyrics.add(new LyricFile(child, dir.getDepth() + 1));
            }
        }
        Collections.sort(dirs, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        Collections.sort(lyrics, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        dirs.addAll(lyrics);
        return dirs;
    }
}
