/*
 * Routes the three RecyclerView.Adapter callbacks to overridable hooks whose defaults make an
 * empty adapter: zero items, a null holder and a bind that does nothing. A subclass that reports
 * items through getDataCount must therefore also supply holders, either through createHolder or by
 * overriding onCreateViewHolder. Every holder shares the one RecyclerViewHolder type.
 */
package com.prisario.video.view.recycle;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter whose subclasses either fill the hooks getDataCount / createHolder / bindHolder or
 * override the RecyclerView.Adapter methods themselves.
 */
public abstract class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.RecyclerViewHolder> {

    public int getDataCount() {
        return 0;
    }

    public RecyclerViewHolder createHolder(ViewGroup parent, int viewType) {
        return null;
    }

    public void bindHolder(RecyclerViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return getDataCount();
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {

        public RecyclerViewHolder(View itemView) {
            super(itemView);
        }
    }
}
