package com.prisario.music.view.viewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Pager that wraps around: with more than one item it shows LOOPS copies of the items in a row
 * and starts in the middle, so a swipe past the last item reaches the first and the other way.
 * Listeners and setCurrentItem use the adapter's own positions.
 */
public class LoopViewPager extends ViewPager {

    private static final int LOOPS = 1000;

    private ViewPagerAdapter adapter;
    private int count;

    public LoopViewPager(Context context) {
        this(context, null);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ViewPagerAdapter adapter) {
        this.adapter = adapter;
        count = adapter.getCount();
        final LoopAdapter loopAdapter = new LoopAdapter();
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                count = LoopViewPager.this.adapter.getCount();
                loopAdapter.notifyDataSetChanged();
            }
        });
        super.setAdapter(loopAdapter);
        setCurrentItem(0, false);
    }

    /**
     * Moves to the copy of item that is nearest the current page, or to the middle copy when the
     * current page is near either end.
     */
    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (count <= 1) {
            super.setCurrentItem(item, smoothScroll);
            return;
        }
        int current = super.getCurrentItem();
        int page = current - current % count + item;
        if (page < count || page >= (LOOPS - 1) * count) {
            page = LOOPS / 2 * count + item;
        }
        super.setCurrentItem(page, smoothScroll);
    }

    @Override
    int toDataPosition(int position) {
        return count > 1 ? position % count : position;
    }

    private class LoopAdapter extends PagerAdapter {

        /** The page count the pager last laid out. */
        private int pages;

        @Override
        public int getCount() {
            return count > 1 ? count * LOOPS : count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return adapter.instantiateItem(container, toDataPosition(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            adapter.destroyItem(container, toDataPosition(position), object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return adapter.isViewFromObject(view, object);
        }

        /** Pages are rebuilt when the item count changes, since each page's item moves then. */
        @Override
        public int getItemPosition(Object object) {
            return getCount() != pages ? POSITION_NONE : adapter.getItemPosition(object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            pages = getCount();
        }
    }
}
