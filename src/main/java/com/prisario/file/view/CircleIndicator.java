/*
 * Shows one dot per page of a ViewPager in a centered horizontal row and animates the dot of the
 * selected page. init reads size, margin, drawable and animator attributes, falls back to dp
 * defaults, and inflates two animators that every dot shares. setViewPager rebuilds the dots from
 * the adapter count, registers this view as the pager's listener and moves the selection to the
 * current item. onPageSelected then swaps backgrounds and retargets the two animators, and every
 * pager callback is forwarded to an optional listener set afterwards.
 */
package com.prisario.file.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import framework.base.res.IndicatorAnimators;
import framework.base.res.IndicatorDrawables;
import framework.base.res.IndicatorStyleable;

public class CircleIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    private int animatorResId = IndicatorAnimators.defaultAnimator;
    /**
     * -1 means no reverse animator was given in XML; init then builds the out animator by playing
     * the in animator backwards.
     */
    private int animatorOutResId = -1;
    private int selectedBackgroundResId;
    /**
     * The chained assignment gives both fields the same initial drawable until initAttributes
     * replaces them.
     */
    private int unselectedBackgroundResId = selectedBackgroundResId = IndicatorDrawables.initialDot;
    private int currentPosition = 0;
    private Animator animatorIn;
    private Animator animatorOut;
    private ViewPager viewPager;
    /**
     * -1 marks a size not given in XML and is replaced by a dp default in initAttributes.
     */
    private int indicatorWidth = -1;
    private int indicatorHeight = -1;
    private int indicatorMargin = -1;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Both animators are shared by all dots, so a running one is ended first. This snaps its
     * previous dot to the final values before the animator moves to the new dot.
     */
    private void addIndicator(int backgroundResId, Animator animator) {
        if (animator.isRunning()) {
            animator.end();
        }
        final View indicator = new View(getContext());
        indicator.setBackgroundResource(backgroundResId);
        addView(indicator, indicatorWidth, indicatorHeight);
        final LayoutParams params = (LayoutParams) indicator.getLayoutParams();
        params.rightMargin = indicatorMargin;
        params.leftMargin = indicatorMargin;
        indicator.setLayoutParams(params);
        animator.setTarget(indicator);
        animator.start();
    }

    private void createIndicators(ViewPager viewPager) {
        removeAllViews();
        // A count of zero or less leaves the row empty, and setViewPager then skips selecting a
        // dot.
        int count = viewPager.getAdapter().getCount();
        if (count <= 0) {
            return;
        }

        // The first dot starts selected; setViewPager relies on this before it moves the selection
        // to the pager's current item.
        addIndicator(selectedBackgroundResId, animatorIn);
        for (int i = 1; i < count; i++) {
            addIndicator(unselectedBackgroundResId, animatorOut);
        }

    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, IndicatorStyleable.attrs);
            indicatorWidth = typedArray.getDimensionPixelSize(IndicatorStyleable.width, -1);
            indicatorHeight = typedArray.getDimensionPixelSize(IndicatorStyleable.height, -1);
            indicatorMargin = typedArray.getDimensionPixelSize(IndicatorStyleable.margin, -1);

            animatorResId = typedArray.getResourceId(IndicatorStyleable.animator, IndicatorAnimators.defaultAnimator);
            animatorOutResId = typedArray.getResourceId(IndicatorStyleable.animatorReverse, -1);

            selectedBackgroundResId = typedArray.getResourceId(IndicatorStyleable.drawable,
                    IndicatorDrawables.selectedDot);
            unselectedBackgroundResId = typedArray.getResourceId(IndicatorStyleable.drawableUnselected,
                    IndicatorDrawables.unselectedDot);
            typedArray.recycle();
        }

        // Example: at density 2.0 an absent width becomes dpToPx(8) = 16 px and an absent margin
        // becomes dpToPx(5) = 10 px.
        indicatorWidth = indicatorWidth == -1 ? dpToPx(8) : indicatorWidth;
        indicatorHeight = indicatorHeight == -1 ? dpToPx(8) : indicatorHeight;
        indicatorMargin = indicatorMargin == -1 ? dpToPx(5) : indicatorMargin;
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        initAttributes(context, attrs);

        animatorIn = AnimatorInflater.loadAnimator(context, animatorResId);
        // Without a reverse resource the same animator resource is inflated again, so the in and
        // out animators are separate objects that can run at once.
        if (animatorOutResId == -1) {
            animatorOut = AnimatorInflater.loadAnimator(context,
                    animatorResId);
            animatorOut.setInterpolator(new ReverseInterpolator());
        } else {
            animatorOut = AnimatorInflater.loadAnimator(context,
                    animatorOutResId);
        }
    }

    public int dpToPx(float dp) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 8 dp at
        // density 1.5 gives 12.5, stored as 12.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null)
            pageChangeListener.onPageScrollStateChanged(state);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }

        // Both shared animators are ended so the dots they were driving reach their final state
        // before the animators are retargeted.
        if (animatorOut.isRunning()) {
            animatorOut.end();
        }
        if (animatorIn.isRunning()) {
            animatorIn.end();
        }

        // The dot at currentPosition must exist. When position equals currentPosition both
        // animators run on the same dot, and it ends with the selected background.
        View currentIndicator = getChildAt(currentPosition);
        currentIndicator.setBackgroundResource(unselectedBackgroundResId);
        animatorOut.setTarget(currentIndicator);
        animatorOut.start();

        View selectedIndicator = getChildAt(position);
        selectedIndicator.setBackgroundResource(selectedBackgroundResId);
        animatorIn.setTarget(selectedIndicator);
        animatorIn.start();

        currentPosition = position;

    }

    /**
     * ViewPager holds a single listener through this setter, so the caller's listener is stored
     * and called through this view instead of being set on the pager.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (viewPager == null) {
            throw new NullPointerException("can not find Viewpager , setViewPager first");
        }
        pageChangeListener = listener;
        viewPager.setOnPageChangeListener(this);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // The dots are built with the first one selected, so onPageSelected moves the selection
        // from dot 0 to the pager's current item. A pager with no pages has no dot to select.
        this.currentPosition = 0;
        createIndicators(viewPager);
        this.viewPager.setOnPageChangeListener(this);
        if (getChildCount() > 0) {
            onPageSelected(viewPager.getCurrentItem());
        }
    }

    /**
     * Maps 0 to 1 and 1 to 0, for example 0.25 to 0.75, so the inflated animator plays backwards.
     */
    private class ReverseInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float x) {
            return Math.abs(1.0f - x);
        }
    }

}
