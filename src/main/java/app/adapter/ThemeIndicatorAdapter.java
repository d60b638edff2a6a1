/*
 * Shows theme swatches as an indicator and draws a ring on the row at selectedPosition. A tap on
 * any other row reports its theme and position to the listener. setSelectedPosition rebinds every
 * row so that the ring moves. The Context constructor argument is not stored.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.listener.ItemClickListener;
import app.theme.BaseTheme;
import util.DensityUtil;
import util.ListUtil;
import util.ViewUtil;
import media.player.video.musicplayer.R;

public class ThemeIndicatorAdapter extends RecyclerView.Adapter<ThemeIndicatorAdapter.ThemeIndicatorHolder> {

    private List<BaseTheme> themes;
    private ItemClickListener<BaseTheme> listener;
    /**
     * Starts at 0, so the first theme is marked until setSelectedPosition is called.
     */
    private int selectedPosition;

    public ThemeIndicatorAdapter(Context context, List<BaseTheme> themes) {
        this.themes = themes;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void onBindViewHolder(ThemeIndicatorHolder holder, int position) {
        holder.bind(themes.get(position));
    }

    @Override
    public ThemeIndicatorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThemeIndicatorHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_theme_indicator_item, parent, false));
    }

    public void setOnThemeClickListener(ItemClickListener<BaseTheme> listener) {
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        return ListUtil.size(themes);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // A full refresh rebinds every row, which clears the ring on the old position and draws it
        // on the new one.
        notifyDataSetChanged();
    }

    class ThemeIndicatorHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView selectIcon;
        private final ImageView image;
        private BaseTheme theme;

        public ThemeIndicatorHolder(View itemView) {
            super(itemView);
            selectIcon = itemView.findViewById(R.id.theme_select);
            image = itemView.findViewById(R.id.theme_image);
            itemView.setOnClickListener(this);
        }

        public void bind(BaseTheme theme) {
            this.theme = theme;
            theme.applyToImageView(image);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            // The ring is a 2 dp oval stroke in the theme's border colour, and it becomes visible
            // only on the selected row.
            drawable.setStroke(DensityUtil.dp2px(itemView.getContext(), 2.0f), theme.getBorderColor());
            selectIcon.setImageDrawable(drawable);
            // selectIcon is shown only on the row at selectedPosition.
            ViewUtil.setVisible(selectIcon, selectedPosition == getAdapterPosition());
        }

        @Override
        public void onClick(View v) {
            // The listener fires only while selectIcon is hidden, which bind makes true for the
            // rows other than selectedPosition.
            if (listener != null && selectIcon.getVisibility() != View.VISIBLE) {
                listener.onItemClick(theme, itemView, getAdapterPosition());
            }
        }
    }
}
