/*
 * Shows a fixed array of colour swatches and puts a stroked frame behind the swatch equal to
 * selectedColor. A tap on a swatch reports its colour and adapter position to the listener.
 * Changing the selection rebinds every row with the "updateState" payload, which only redraws the
 * frame and leaves the swatch image as it is.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.listener.ItemClickListener;
import util.DensityUtil;
import util.DrawableFactory;
import media.player.video.musicplayer.R;

public class LyricColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final int[] colors;
    /**
     * Defaults to 0, so until setSelectedColor is called, only a swatch whose value is 0 would get
     * the frame.
     */
    private int selectedColor;
    private ItemClickListener<Integer> colorListener;

    public LyricColorAdapter(Context context, int[] colors) {
        this.context = context;
        this.colors = colors;
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        // Sends the payload so the partial bind path updates frames without recreating the swatch
        // drawables.
        notifyItemRangeChanged(0, getItemCount(), "updateState");
    }

    public void setColorListener(ItemClickListener<Integer> listener) {
        this.colorListener = listener;
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ColorHolder) holder).bind(colors[position]);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // With the payload present, only the frame is refreshed. Any other payload, or none, falls
        // through to super, which does the full two-argument bind.
        if (payloads.contains("updateState")) {
            ((ColorHolder) holder).updateSelection();
            return;
        }
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        return new ColorHolder(LayoutInflater.from(context).inflate(R.layout.activity_sbar_lyric_color_item, group, false));
    }

    private class ColorHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView image;
        private int color;

        public ColorHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.item_image);
            view.setOnClickListener(this);
        }

        void bind(int color) {
            this.color = color;
            // Rounds the swatch corners by 4 dp, converted to pixels for this context.
            Drawable drawable = DrawableFactory.createRoundDrawable(DensityUtil.dp2px(context, 4.0f), color);
            image.setImageDrawable(drawable);
            updateSelection();
        }

        void updateSelection() {
            if (selectedColor == color) {
                Drawable drawable = DrawableFactory.createStrokeDrawable(DensityUtil.dp2px(context, 4.0f), DensityUtil.dp2px(context, 2.0f), 0x33ffffff, color, color);
                image.setBackground(drawable);
            } else {
                // A transparent background is set explicitly so that a recycled holder drops the
                // frame of a previously selected colour.
                image.setBackground(new ColorDrawable(Color.TRANSPARENT));
            }
        }

        @Override
        public void onClick(View v) {
            if (colorListener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
                // removed or the layout is pending.
                colorListener.onItemClick(color, v, getAdapterPosition());
            }
        }
    }
}
