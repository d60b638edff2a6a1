/*
 * Maps list positions between a RecyclerView adapter that mixes native ad rows into content and
 * the underlying data. Data positions start after the first offset rows; ad rows sit at the data
 * slots in adPositions. adjustPosition turns a data position into an adapter position and
 * restorePosition turns one back, while isAdPosition tells ad rows apart. When disabled only the
 * offset applies. createAdContainer loads ads and keeps every container so destroyAds can release
 * them; NativeAdViewHolder applies the current theme to an ad view, including views that load
 * after binding.
 */
package app.common;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import adapter.PositionMapper;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.prisario.adv.NativeAdsContainer;

import util.DensityUtil;
import util.DeviceUtil;
import util.DrawableFactory;
import util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import media.player.video.musicplayer.R;

import skin.AdItemStyle;
import skin.SkinListener;
import skin.SkinManager;

public class NativeAdPositionMapper implements PositionMapper {
    /**
     * Data-relative slots where ads appear, read in ascending order; each loop stops at the first
     * slot larger than the position.
     */
    private final int[] adPositions;
    private final Context context;
    private int offset;
    private boolean enabled = true;
    private final List<NativeAdsContainer> containers;

    public NativeAdPositionMapper(Context context, boolean riseDownEffect) {
        this.context = context;
        this.adPositions = riseDownEffect ? new int[]{12} : new int[]{12};
        this.containers = new ArrayList<>();
    }

    public void destroyAds() {
        for (NativeAdsContainer container : containers) {
            container.destroy();
        }
    }

    /**
     * Subtracts the offset and checks the slots. With offset 2 and slot 12, adapter position 14 is
     * an ad and 13 is not; positions inside the offset are never ads.
     */
    public boolean isAdPosition(int originalPosition) {
        if (originalPosition < offset) {
            return false;
        }
        if (enabled) {
            int position = originalPosition - offset;
            for (int adPos : adPositions) {
                if (position < adPos) {
                    break;
                }
                if (position == adPos) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int restorePosition(int position) {
        if (enabled) {
            int count = 0;
            for (int i = 0, len = adPositions.length; i < len; i++) {
                if (position >= adPositions[i] + offset) {
                    count++;
                } else {
                    break;
                }
            }
            position -= count;
        }
        return position - offset;
    }

    @Override
    public int adjustPosition(int position) {
        if (position < 0) {
            return position;
        }
        if (enabled) {
            for (int i = 0, len = adPositions.length; i < len; i++) {
                if (position >= adPositions[i]) {
                    position++;
                } else {
                    break;
                }
            }
        }
        return position + offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public boolean isInOffsetRange(int position) {
        return position < offset;
    }

    public int adjustPositionForInsert(int position) {
        // Position 0 stays 0 without the offset being added.
        if (position == 0) {
            return 0;
        }
        if (enabled) {
            // Compares against the original position; the count of preceding ads is added afterwards.
            int adjusted = position;
            for (int i = 0, len = adPositions.length; i < len; i++) {
                // Subtracting i lets the i-th slot match counting only the ads before it. With one
                // slot at 12 and offset 2, insert position 12 becomes 15 and 11 becomes 13.
                if (position >= adPositions[i] - i) {
                    adjusted++;
                } else {
                    break;
                }
            }
            position = adjusted;
        }
        return position + offset;
    }

    /**
     * Each container loads its ad right away with auto control off and is kept in the list, so
     * destroyAds can later release every one created here.
     */
    public NativeAdsContainer createAdContainer(int layoutId) {
        NativeAdsContainer container = new NativeAdsContainer(context);
        container.setGroupName("ADMOB_NATIVE_BANNER");
        container.setAutoControl(false);
        container.setInflateLayoutId(layoutId);
        container.loadAd();
        containers.add(container);
        return container;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public static class NativeAdViewHolder extends RecyclerView.ViewHolder implements SkinListener, NativeAdsContainer.OnNativeViewChangedListener {
        private AdItemStyle theme = SkinManager.getInstance().getCurrentTheme();

        public NativeAdViewHolder(View itemView) {
            // The item view must be a NativeAdsContainer, or this cast throws ClassCastException.
            super(itemView);
            ((NativeAdsContainer) itemView).setOnNativeViewChangedListener(this);
        }

        /**
         * The ad view can arrive after binding, so the last stored theme is applied when it does.
         */
        @Override
        public void onAdViewChanged(NativeAdView nativeAdView) {
            if (null != nativeAdView) {
                SkinManager.getInstance().applyTheme(nativeAdView, theme, this);
            }
        }

        /**
         * A null theme keeps the previous one for ad views that arrive later.
         */
        public void bindAd(AdItemStyle theme) {
            if (theme != null) {
                this.theme = theme;
            }
            SkinManager.getInstance().applyTheme(this.itemView, theme, this);
        }

        @Override
        public boolean applySkin(AdItemStyle theme, Object tag, View view) {
            if ("nativeAdButton".equals(tag)) {
                int radius = DensityUtil.dp2px(view.getContext(), 2f);
                ViewUtil.setBackground(view, DrawableFactory.createSelector(DeviceUtil.getColor(view.getContext(), R.color.appwall_color_install_green), 452984831, radius));
                return true;
            }
            if ("nativeAdBackground".equals(tag)) {
                view.setBackgroundColor(theme.isLightText() ? 218103808 : 234881023);
                return true;
            }
            if ("nativeAdDivider".equals(tag)) {
                int dividerColor = 452984831;
                if (theme.isLightText()) {
                    dividerColor = 436207616;
                } else if (theme.isDarkTheme()) {
                    dividerColor = 872415231;
                }
                view.setBackgroundColor(dividerColor);
                return true;
            }
            if ("nativeAdFlag".equals(tag)) {
                TextView textView = (TextView) view;
                textView.setTextColor(theme.getTextColor());
                textView.setBackgroundColor(theme.isLightText() ? 436207616 : 872415231);
                return true;
            }
            return false;
        }
    }
}
