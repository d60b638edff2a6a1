/*
 * Checks, under Robolectric, how the custom widgets behave: whether the seek bar, the select box
 * and the looping pager tell changes made by code apart from changes made by the user, how the
 * page dots follow a pager, and how a touch on the index bar scrolls a list. Each test wires a
 * listener or a layout manager that appends a short string to calls, drives the widget, then
 * compares the whole list, so both the order and the number of callbacks are checked.
 */
package com.prisario.music.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.prisario.file.view.CircleIndicator;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.index.IndexBarBinder;
import com.prisario.music.view.index.RecyclerIndexBar;
import com.prisario.music.view.viewpager.LoopViewPager;
import com.prisario.music.view.viewpager.ViewPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adapter.PositionMapper;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    /**
     * Application context from Robolectric; widgets are built on it directly, so none is attached
     * to a window unless a test sets it as an activity's content.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Callback log that each test compares as a whole; JUnit 4 builds a new instance for every
     * test method, so it starts empty every time.
     */
    private final List<String> calls = new ArrayList<>();

    @Test
    public void seekBarReportsCodeChangesAsNotFromUser() {
        SeekBar bar = new SeekBar(context);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                calls.add(progress + " " + fromUser);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        bar.setProgress(30);
        // Across the three calls only two callbacks are expected, both flagged as not from the
        // user.
        bar.setProgressInner(40);
        bar.setProgress(40, false);
        assertEquals(Arrays.asList("30 false", "40 false"), calls);
    }

    @Test
    public void selectBoxTellsUserTapsFromCode() {
        SelectBox box = new SelectBox(context);
        // Logs the byUser flag first, then the new selected state.
        box.setOnSelectChangedListener((selectBox, byUser, selected) -> calls.add(byUser + " " + selected));
        box.setSelected(true);
        // A click toggles the state set just above, so the second expected entry is "true false":
        // a user change back to unselected.
        box.performClick();
        assertEquals(Arrays.asList("false true", "true false"), calls);
    }

    @Test
    public void loopPagerSwipesFromLastItemToFirst() {
        LoopViewPager pager = new LoopViewPager(context);
        // Three TextView pages, each labelled with its holder's position when bound.
        pager.setAdapter(new ViewPagerAdapter() {
            public ViewPagerAdapter.PagerHolder onCreateHolder(int position) {
                return new PagerHolder(new TextView(context));
            }

            public void onBindHolder(PagerHolder holder) {
                ((TextView) holder.view).setText("page " + holder.getPosition());
            }

            public int getCount() {
                return 3;
            }
        });
        pager.addOnPageChangeListener(new LoopViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position, boolean fromUser) {
                calls.add(position + " " + fromUser);
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
        // Setting the pager as an activity's content attaches it to a window so it gets measured
        // and laid out, which a fake drag needs; idling the looper runs that pending layout.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(pager);
        shadowOf(Looper.getMainLooper()).idle();
        // A jump to the last page without animation gives the first expected entry, "2 false".
        pager.setCurrentItem(2, false);
        pager.beginFakeDrag();
        // A negative offset drags the content left, toward the next page; from page 2 of 3 the
        // loop wraps, so the expected selection is 0 and is flagged as coming from the user.
        pager.fakeDragBy(-200);
        pager.endFakeDrag();
        assertEquals(Arrays.asList("2 false", "0 true"), calls);
    }

    /**
     * Builds a plain ViewPager that holds only a page count and a current item: instantiateItem
     * returns the position and isViewFromObject always returns false, so no page view is ever
     * made, and the indicator needs no more than that.
     */
    private static ViewPager pager(Context context, int pages, int current) {
        ViewPager pager = new ViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            public int getCount() {
                return pages;
            }

            public Object instantiateItem(ViewGroup container, int position) {
                return position;
            }

            public void destroyItem(ViewGroup container, int position, Object object) {
            }

            public boolean isViewFromObject(View view, Object object) {
                return false;
            }
        });
        pager.setCurrentItem(current);
        return pager;
    }

    @Test
    public void pageDotsMarkOnlyThePagersItemAndAnEmptyPagerHasNone() {
        CircleIndicator indicator = new CircleIndicator(context, Robolectric.buildAttributeSet().build());
        // With zero pages the indicator is expected to add no dot views at all.
        indicator.setViewPager(pager(context, 0, 0));
        assertEquals(0, indicator.getChildCount());
        // Three pages with item 2 current; the loop reads which drawable resource each dot was
        // created from, and only the third dot is expected to use indicator_dot.
        indicator.setViewPager(pager(context, 3, 2));
        for (int i = 0; i < 3; i++) {
            calls.add(context.getResources().getResourceEntryName(
                    shadowOf(indicator.getChildAt(i).getBackground()).getCreatedFromResId()));
        }
        assertEquals(Arrays.asList("indicator_dot_unselected", "indicator_dot_unselected", "indicator_dot"), calls);
    }

    @Test
    public void indexLetterScrollsItsFirstRowThroughTheMapper() {
        RecyclerView list = new RecyclerView(context);
        // Layout manager subclass that only logs the row it is asked to scroll to, so the test
        // sees the target without any real scrolling.
        list.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public void scrollToPositionWithOffset(int position, int offset) {
                calls.add("row " + position);
            }
        });
        RecyclerIndexBar bar = new RecyclerIndexBar(context);
        IndexBarBinder binder = new IndexBarBinder(list, bar);
        // Mapper shifts positions by one in each direction, so a logged row shows whether
        // adjustPosition was applied before scrolling.
        binder.setPositionMapper(new PositionMapper() {
            public int adjustPosition(int position) {
                return position + 1;
            }

            public int restorePosition(int position) {
                return position - 1;
            }
        });
        // Titles mix upper and lower case: apple and Avocado differ only in the case of their
        // first letter.
        binder.setData(-5, Arrays.asList(new MusicSet(1, "apple", 0), new MusicSet(2, "Avocado", 0),
                new MusicSet(3, "banana", 0), new MusicSet(4, "cherry", 0)));
        // Laid out 20 wide and 300 tall, so the touch at y 150 lands halfway down the bar.
        bar.layout(0, 0, 20, 300);
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 150, 0));
        // If the touched letter is the one for banana, its first row is list index 2, which
        // adjustPosition turns into the expected row 3.
        assertEquals(Arrays.asList("row 3"), calls);
    }
}
