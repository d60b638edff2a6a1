/*
 * A button tied by attachTo to one RecyclerView. Each vertical scroll of that list shows the
 * button for two seconds, and every new scroll pushes the hide back, so it stays up while
 * scrolling goes on. It appears only when showing is allowed, a playing row is set, and that row
 * is not among the visible rows of a LinearLayoutManager. A tap scrolls the row to the top and
 * hides the button. detachFrom removes the scroll listener and, for the list that was attached,
 * drops it and hides the button.
 */
package com.prisario.music.view.index;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import media.player.video.musicplayer.R;

/**
 * Button that appears for a while when the list scrolls and the playing row is off screen; a tap
 * scrolls that row to the top.
 */
public class RecyclerLocationView extends AppCompatImageView implements View.OnClickListener {

    /**
     * Milliseconds the button stays up after the last scroll.
     */
    private static final long SHOW_TIME = 2000;

    private RecyclerView recyclerView;
    private int position = -1;
    private boolean allowShown = true;
    private final Runnable hideAction = () -> setVisibility(GONE);
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy != 0) {
                showForAWhile();
            }
        }
    };

    public RecyclerLocationView(Context context) {
        this(context, null);
    }

    public RecyclerLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Keeps an image set in XML and falls back to the built-in one only when there is none.
        if (getDrawable() == null) {
            setImageResource(R.drawable.recycler_location);
        }
        // Starts hidden; only showForAWhile makes it visible.
        setVisibility(GONE);
        setOnClickListener(this);
    }

    public void attachTo(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(scrollListener);
    }

    public void detachFrom(RecyclerView recyclerView) {
        recyclerView.removeOnScrollListener(scrollListener);
        if (this.recyclerView == recyclerView) {
            this.recyclerView = null;
            hide();
        }
    }

    /** Adapter row of the playing item, -1 for none. */
    public void setPosition(int position) {
        this.position = position;
    }

    public void setAllowShown(boolean allow) {
        allowShown = allow;
        if (!allow) {
            hide();
        }
    }

    private void showForAWhile() {
        // recyclerView is checked for null before isRowShown reads its layout manager.
        if (!allowShown || position < 0 || recyclerView == null || isRowShown()) {
            return;
        }
        setVisibility(VISIBLE);
        // Removing the pending hide before posting keeps only one queued: scrolls at 0 and 1500 ms
        // hide the button at 3500 ms.
        removeCallbacks(hideAction);
        postDelayed(hideAction, SHOW_TIME);
    }

    private boolean isRowShown() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
            // Example: row 30 with rows 25 to 40 visible counts as shown, so the button stays
            // hidden.
            return position >= manager.findFirstVisibleItemPosition() && position <= manager.findLastVisibleItemPosition();
        }
        // With other layout managers the row always counts as off screen, so scrolling always
        // shows the button.
        return false;
    }

    private void hide() {
        // Cancels the queued hide too, so a later show starts a fresh two seconds.
        removeCallbacks(hideAction);
        setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        if (recyclerView != null && position >= 0) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
            } else {
                // Without a LinearLayoutManager it only scrolls the row into view, not to the top.
                recyclerView.scrollToPosition(position);
            }
        }
        // Hides even when there is nothing to scroll to.
        hide();
    }
}
