package model;

/**
 * Counts of one set: its playable songs and the items of its folder.
 */
public class MusicSetStats {
    private final int musicCount;
    private final int folderItemCount;

    public MusicSetStats(int musicCount, int folderItemCount) {
        this.musicCount = musicCount;
        this.folderItemCount = folderItemCount;
    }

    public int getMusicCount() {
        return musicCount;
    }

    public int getFolderItemCount() {
        return folderItemCount;
    }
}
