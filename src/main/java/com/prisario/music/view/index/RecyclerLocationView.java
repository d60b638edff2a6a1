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

    private static final long SHOW_TIME = 2000;

    private RecyclerView mRecyclerView;
    private int mPosition = -1;
    private boolean mAllowShown = true;
    private final Runnable mHideAction = () -> setVisibility(GONE);
    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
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
        if (getDrawable() == null) {
            setImageResource(R.drawable.recycler_location);
        }
        setVisibility(GONE);
        setOnClickListener(this);
    }

    public void attachTo(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        recyclerView.addOnScrollListener(mScrollListener);
    }

    public void detachFrom(RecyclerView recyclerView) {
        recyclerView.removeOnScrollListener(mScrollListener);
        if (mRecyclerView == recyclerView) {
            mRecyclerView = null;
            hide();
        }
    }

    /** Adapter row of the playing item, -1 for none. */
    public void setPosition(int position) {
        mPosition = position;
    }

    public void setAllowShown(boolean allow) {
        mAllowShown = allow;
        if (!allow) {
            hide();
        }
    }

    private void showForAWhile() {
        if (!mAllowShown || mPosition < 0 || mRecyclerView == null || isRowShown()) {
            return;
        }
        setVisibility(VISIBLE);
        removeCallbacks(mHideAction);
        postDelayed(mHideAction, SHOW_TIME);
    }

    private boolean isRowShown() {
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
            return mPosition >= manager.findFirstVisibleItemPosition() && mPosition <= manager.findLastVisibleItemPosition();
        }
        return false;
    }

    private void hide() {
        removeCallbacks(mHideAction);
        setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        if (mRecyclerView != null && mPosition >= 0) {
            RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(mPosition, 0);
            } else {
                mRecyclerView.scrollToPosition(mPosition);
            }
        }
        hide();
    }
}
