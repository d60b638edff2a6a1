/*
 * Supplies themes to a banner carousel. Each page shows the theme's background drawable, a tint
 * layer in the theme colour, and a poster image chosen by whether the theme uses light text.
 */
package app.adapter;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

import app.theme.BaseTheme;
import util.ViewUtil;
import media.player.video.musicplayer.R;

public class ThemeBannerAdapter extends BannerAdapter<BaseTheme, ThemeBannerAdapter.ThemeBannerHolder> {
    public ThemeBannerAdapter(List<BaseTheme> datas) {
        super(datas);
    }

    @Override
    public void onBindView(ThemeBannerHolder holder, BaseTheme theme, int position, int size) {
        holder.bind(theme);
    }

    @Override
    public ThemeBannerHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new ThemeBannerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_theme_item, parent, false));
    }

    static final class ThemeBannerHolder extends RecyclerView.ViewHolder {

        private final View background;
        private final ImageView thumb;
        private final ImageView tint;

        public ThemeBannerHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.theme_image);
            tint = itemView.findViewById(R.id.theme_image_tint);
            background = itemView.findViewById(R.id.theme_background);
        }

        public void bind(BaseTheme theme) {
            ViewUtil.setBackground(background, theme.createDrawable());
            ImageViewCompat.setImageTintList(tint, ColorStateList.valueOf(theme.getThemeColor()));
            // Themes with light text get theme_poster_black; all others get theme_poster.
            int resId = theme.isLightText() ? R.drawable.theme_poster_black : R.drawable.theme_poster;
            // The poster id last set is kept in the view tag under R.id.selected_view, so
            // setImageResource runs only when a rebind needs a different poster.
            Integer oldId = (Integer) thumb.getTag(R.id.selected_view);
            if (oldId == null || oldId.intValue() != resId) {
                thumb.setTag(R.id.selected_view, resId);
                thumb.setImageResource(resId);
            }
        }
    }
}
