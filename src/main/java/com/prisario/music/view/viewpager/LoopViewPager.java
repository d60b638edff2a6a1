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

    private ViewPagerAdapter mAdapter;
    private int mCount;

    public LoopViewPager(Context context) {
        this(context, null);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ViewPagerAdapter adapter) {
        mAdapter = adapter;
        mCount = adapter.getCount();
        final LoopAdapter loopAdapter = new LoopAdapter();
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                mCount = mAdapter.getCount();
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
        if (mCount <= 1) {
            super.setCurrentItem(item, smoothScroll);
            return;
        }
        int current = super.getCurrentItem();
        int page = current - current % mCount + item;
        if (page < mCount || page >= (LOOPS - 1) * mCount) {
            page = LOOPS / 2 * mCount + item;
        }
        super.setCurrentItem(page, smoothScroll);
    }

    @Override
    int toDataPosition(int position) {
        return mCount > 1 ? position % mCount : position;
    }

    private class LoopAdapter extends PagerAdapter {

        /** The page count the pager last laid out. */
        private int mPages;

        @Override
        public int getCount() {
            return mCount > 1 ? mCount * LOOPS : mCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return mAdapter.instantiateItem(container, toDataPosition(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            mAdapter.destroyItem(container, toDataPosition(position), object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return mAdapter.isViewFromObject(view, object);
        }

        /** Pages are rebuilt when the item count changes, since each page's item moves then. */
        @Override
        public int getItemPosition(Object object) {
            return getCount() != mPages ? POSITION_NONE : mAdapter.getItemPosition(object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            mPages = getCount();
        }
    }
}
