/*
 * Shows theme swatches after a leading "add theme" entry and marks the theme equal to the current
 * skin. Position 0 is the add entry (view type 1), and positions 1 to n show themes 0 to n-1 (view
 * type 2). A null or empty theme list shows nothing at all, not even the add entry. A tap on an
 * unmarked theme reports that theme, a tap on the add entry reports null, and a long press on a
 * type-2 theme opens SkinMenuDialog. setCurrentTheme rebinds with the "updateState" payload, so
 * only the marks change.
 */
package app.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseActivity;

import java.util.List;

import app.listener.ItemClickListener;
import skin.AdItemStyle;
import app.theme.BaseTheme;
import app.theme.BitmapTheme;
import util.DensityUtil;
import util.ListUtil;
import util.StringUtil;
import util.ViewUtil;
import media.player.video.musicplayer.R;
import music.dialog.SkinMenuDialog;

public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    private List<BaseTheme> themes;
    private ItemClickListener<BaseTheme> listener;
    private AdItemStyle skin;

    public ThemeAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public void setThemes(List<BaseTheme> themes) {
        this.themes = themes;
        notifyDataSetChanged();
    }

    public void setCurrentTheme(AdItemStyle skin) {
        this.skin = skin;
        notifyItemRangeChanged(0, getItemCount(), "updateState");
    }

    public void setOnThemeClickListener(ItemClickListener<BaseTheme> listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // position 0 holds the "add theme" entry when there are themes
        int size = ListUtil.size(themes);
        // Adds one slot for the add entry only when there are themes: 3 themes give 4 items, and 0
        // themes give 0 items.
        return size == 0 ? size : size + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the add entry; every later position is a theme row.
        return position == 0 ? 1 : 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Theme rows are offset by the add entry, so position 3 binds themes.get(2). The add entry
        // is set up entirely in its constructor and needs no binding.
        if (holder.getItemViewType() == 2) {
            ((ThemeItemHolder) holder).bind(themes.get(position - 1));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // The add entry has no selection mark, so the payload does nothing for it.
        if (payloads.contains("updateState")) {
            if (holder.getItemViewType() == 2) {
                ((ThemeItemHolder) holder).updateSelection();
            }
            return;
        }
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        if (viewType == 1) {
            // Both holders use the same layout; AddThemeHolder hides theme_select and shows
            // vector_theme_add and its word instead.
            return new AddThemeHolder(inflater.inflate(R.layout.layout_theme_indicator_item, group, false));
        }
        return new ThemeItemHolder(inflater.inflate(R.layout.layout_theme_indicator_item, group, false));
    }

    final class ThemeItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private final ImageView selectIcon;
        private final ImageView image;
        private BaseTheme theme;

        public ThemeItemHolder(View itemView) {
            super(itemView);
            selectIcon = itemView.findViewById(R.id.theme_select);
            image = itemView.findViewById(R.id.theme_image);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        private void updateSelection() {
            // Compared with StringUtil.isEqual: selectIcon shows only for the theme equal to the
            // current skin.
            ViewUtil.setVisible(selectIcon, StringUtil.isEqual(theme, skin));
        }

        public void bind(BaseTheme theme) {
            this.theme = theme;
            theme.applyToImageView(image);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setStroke(DensityUtil.dp2px(itemView.getContext(), 2.0f), theme.getBorderColor());
            selectIcon.setImageDrawable(drawable);
            updateSelection();
        }

        @Override
        public void onClick(View v) {
            // The listener fires only while selectIcon is hidden, which updateSelection makes true
            // for every theme but the one matching the skin.
            if (listener != null && selectIcon.getVisibility() != View.VISIBLE) {
                listener.onItemClick(theme, itemView, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Only type-2 themes get the menu, and they are cast to BitmapTheme for it. Other
            // themes return false, leaving the long press unconsumed.
            if (theme.getType() == 2) {
                // Assumes the item view's context is a BaseActivity, since the dialog needs its
                // support fragment manager.
                BaseActivity activity = (BaseActivity) itemView.getContext();
                SkinMenuDialog.newInstance(activity, (BitmapTheme) theme).show(activity.getSupportFragmentManager(), null);
                return true;
            }
            return false;
        }
    }

    final class AddThemeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AddThemeHolder(View itemView) {
            super(itemView);
            View select = itemView.findViewById(R.id.theme_select);
            // Hides the selection ring so that the add entry is never marked.
            select.setVisibility(View.GONE);
            ImageView image = itemView.findViewById(R.id.theme_image);
            image.setImageResource(R.drawable.vector_theme_add);
            itemView.findViewById(R.id.theme_add_text).setVisibility(View.VISIBLE);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // A null theme tells the listener that the add entry was tapped.
                listener.onItemClick(null, itemView, getAdapterPosition());
            }
        }
    }
}
