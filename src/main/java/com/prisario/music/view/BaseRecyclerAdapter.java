/*
 * Forwards RecyclerView.Adapter's item count, holder creation and binding to three abstract
 * methods. Subclasses implement getDataCount, onCreateHolder and onBindHolder, and all use
 * BaseViewHolder as their holder type.
 */
package com.prisario.music.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter whose subclasses give the data count, create their holders and bind them.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<BaseRecyclerAdapter.BaseViewHolder> {

    /**
     * A plain holder around the item view that subclasses can extend with their own fields.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    public abstract int getDataCount();

    public abstract BaseViewHolder onCreateHolder(ViewGroup parent, int viewType);

    public abstract void onBindHolder(BaseViewHolder holder, int position);

    @Override
    public int getItemCount() {
        return getDataCount();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        onBindHolder(holder, position);
    }
}
