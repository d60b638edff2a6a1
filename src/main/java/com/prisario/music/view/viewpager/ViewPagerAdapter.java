/*
 * Recycles page holders. instantiateItem takes a cached holder or asks onCreateHolder for one,
 * binds it and tracks it as live; destroyItem moves it back to the cache. After
 * notifyDataSetChanged, getItemPosition drops holders past the new count and rebinds the others in
 * place, so surviving pages keep their views.
 */
package com.prisario.music.view.viewpager;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter of holders: removed pages are kept and reused, and a data change rebinds only the
 * pages whose content changed.
 */
public abstract class ViewPagerAdapter extends PagerAdapter {

    public static class PagerHolder {
        public final View view;
        /**
         * Rewritten by instantiateItem each time the holder is reused; onBindHolder reads it
         * through getPosition to know which item to show.
         */
        int position;

        public PagerHolder(View view) {
            this.view = view;
        }

        public int getPosition() {
            return position;
        }
    }

    private final List<PagerHolder> holders = new ArrayList<>();
    private final List<PagerHolder> cachedHolders = new ArrayList<>();

    public abstract PagerHolder onCreateHolder(int position);

    public abstract void onBindHolder(PagerHolder holder);

    /**
     * Because the default is true, every surviving page is rebound on each data change; override
     * it to skip pages whose item is unchanged.
     */
    public boolean isItemChanged(PagerHolder holder) {
        return true;
    }

    public List<PagerHolder> getHolders() {
        return holders;
    }

    public List<PagerHolder> getCachedHolders() {
        return cachedHolders;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The first cached holder is reused whatever position it showed before, so onBindHolder
        // has to reset the whole view.
        PagerHolder holder = cachedHolders.isEmpty() ? onCreateHolder(position) : cachedHolders.remove(0);
        holder.position = position;
        container.addView(holder.view);
        holders.add(holder);
        onBindHolder(holder);
        return holder;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        PagerHolder holder = (PagerHolder) object;
        container.removeView(holder.view);
        holders.remove(holder);
        cachedHolders.add(holder);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((PagerHolder) object).view == view;
    }

    @Override
    public int getItemPosition(Object object) {
        PagerHolder holder = (PagerHolder) object;
        // If the count shrinks from 5 to 3, the holders at positions 3 and 4 return POSITION_NONE,
        // and the pager then destroys them into the cache.
        if (holder.position >= getCount()) {
            return POSITION_NONE;
        }
        if (isItemChanged(holder)) {
            onBindHolder(holder);
        }
        return POSITION_UNCHANGED;
    }
}
