// Stand-in for the ad banner row of the artists list: shows no ad (an empty, zero-height row).
package com.prisario.music.view;

import android.content.Context;
import android.view.View;

import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;

public class NativeAdBanner {

    private final View view;

    public NativeAdBanner(Context context) {
        view = new View(context);
    }

    public View getView() {
        return view;
    }

    public void setMusicSets(ArrayList<MusicSet> sets) {
    }
}
