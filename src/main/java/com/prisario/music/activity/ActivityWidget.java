/*
 * Shows the available home-screen widgets in a grid and, on a tap, asks the launcher to pin the
 * chosen one. Pinning needs API 26 and launcher support, and is skipped on a list of manufacturers
 * or when the manufacturer is empty; in those cases, or when the request is refused, a guide
 * dialog is shown instead. A successful pin fires a broadcast that a receiver, registered in
 * initView and unregistered in onDestroy, turns into a toast. Nothing happens on a tap unless
 * PermissionUtil allows it.
 */
package com.prisario.music.activity;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseActivity;

import util.DensityUtil;
import util.DrawableFactory;
import util.MemoryCache;
import util.PermissionUtil;
import util.ScreenUtil;
import util.StatusBarUtil;
import util.ToastUtil;
import util.ViewUtil;

import java.util.List;

import media.player.video.musicplayer.R;

import skin.AdItemStyle;
import skin.SkinManager;

import app.common.ToolbarUtil;

import decoration.GridSpacingDecoration;

import dialog.WidgetGuideDialog;

import widget.WidgetItem;

import widgetdata.WidgetHelper;

/**
 * 小部件
 */
public class ActivityWidget extends BaseActivity {
    private RecyclerView recyclerView;
    private SuccessReceiver successReceiver;
    /**
     * Manufacturer names compared without regard to case; pin requests are not attempted on these
     * devices.
     */
    private final String[] unsupportedManufacturers = new String[]{"xiaomi", "Meizu", "vivo", "coolpad"};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_widget;
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(contentView.findViewById(R.id.status_bar_space));
        Toolbar toolbar = contentView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.widget);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.menu_activity_setting);
        ToolbarUtil.applyStyle(toolbar);
        recyclerView = contentView.findViewById(R.id.recycler_view);
        // Items are spaced 8dp apart.
        recyclerView.addItemDecoration(new GridSpacingDecoration(DensityUtil.dp2px(this, 8.0F)));
        updateLayoutManager(ScreenUtil.isLandscape(this));
        WidgetAdapter adapter = new WidgetAdapter(getLayoutInflater());
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        adapter.setItems(WidgetHelper.getWidgetItems());
        // Registered once the list is built, so the pin callback can be received while this screen
        // exists.
        toggleSuccessReceiver(true);
    }

    /**
     * Returns false below API 26 or when the launcher does not support pin requests. Otherwise the
     * result is the launcher's acceptance of the request, and the pending broadcast fires later
     * only if the widget is actually placed.
     */
    private boolean requestPinWidget(Context context, Class<?> appWidgetReceiver) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        boolean supported = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            supported = appWidgetManager.isRequestPinAppWidgetSupported();
            if (supported) {
                Intent broadcast = new Intent("action_widget_add_success");
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, broadcast, MemoryCache.getPendingIntentFlags());
                supported = appWidgetManager.requestPinAppWidget(new ComponentName(context, appWidgetReceiver), null, pendingIntent);
            }
        }
        return supported;
    }

    // true when pinning a widget should not be attempted on this device
    private boolean isUnsupportedDevice() {
        String manufacturer = Build.MANUFACTURER;
        if (TextUtils.isEmpty(manufacturer)) {
            return true;
        }
        for (String m : unsupportedManufacturers) {
            if (m.toLowerCase().equals(manufacturer.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * On API 33 and above a runtime receiver must declare its export state, so the not-exported
     * flag is passed there. Closing does nothing if the receiver was never created.
     */
    private void toggleSuccessReceiver(boolean open) {
        if (open) {
            successReceiver = new SuccessReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_widget_add_success");
            if (Build.VERSION.SDK_INT >= 33) {
                registerReceiver(successReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(successReceiver, filter);
            }
        } else if (successReceiver != null) {
            unregisterReceiver(successReceiver);
        }
    }

    private void updateLayoutManager(boolean land) {
        // 3 columns in landscape and 2 in portrait.
        int column = land ? 3 : 2;
        recyclerView.setLayoutManager(new GridLayoutManager(this, column));
    }

    /**
     * Handles orientation changes that reach the running activity by rebuilding the grid's column
     * count.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayoutManager(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        toggleSuccessReceiver(false);
    }

    /**
     * Reacts only to the pin-success action, so other intents are ignored.
     */
    private static class SuccessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action != null && action.equals("action_widget_add_success")) {
                    ToastUtil.showWithDuration(context, R.string.dlg_add_widget_success, Toast.LENGTH_SHORT);
                }
            }
        }
    }

    /**
     * setItems must be called before the list is laid out, since getItemCount reads items without
     * a null check. Item ids are list positions, which the stable-id setting relies on.
     */
    private class WidgetAdapter extends RecyclerView.Adapter<WidgetViewHolder> {
        private List<WidgetItem> items;
        private final LayoutInflater inflater;

        WidgetAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public void onBindViewHolder(WidgetViewHolder holder, int position) {
            // The skin is reapplied on every bind, so recycled views follow the current theme.
            SkinManager.getInstance().applySkin(holder.itemView);
            holder.bind(items.get(position));
        }

        @Override
        public WidgetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new WidgetViewHolder(inflater.inflate(R.layout.activity_widget_item, parent, false));
        }

        public void setItems(List<WidgetItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    private class WidgetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView;
        TextView titleView;
        WidgetItem item;

        WidgetViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.widget_image);
            titleView = view.findViewById(R.id.widget_title);
            view.setOnClickListener(this);

            // The background selector is built once per holder from the theme current at creation:
            // faint white on dark themes, faint black otherwise, accent color when pressed, 6dp
            // corners.
            AdItemStyle theme = SkinManager.getInstance().getCurrentTheme();
            int color = theme.isDark() ? 0x1AFFFFFF : 0x1A000000;
            int pressedColor = theme.getAccentColor();
            int cornerRadius = DensityUtil.dp2px(ActivityWidget.this, 6.0F);
            Drawable contentDrawable = DrawableFactory.createSelector(color, pressedColor, cornerRadius);
            ViewUtil.setBackground(view.findViewById(R.id.widget_item), contentDrawable);
        }

        public void bind(WidgetItem widget) {
            item = widget;
            imageView.setImageResource(widget.getImageRes());
            titleView.setText(item.getTitleRes());
        }

        @Override
        public void onClick(View v) {
            // A tap does nothing without permission. Pinning is tried only on devices not in the
            // list, and the guide dialog is the fallback whenever pinning is skipped or refused.
            if (PermissionUtil.isAllowed()) {
                if (!isUnsupportedDevice() && requestPinWidget(ActivityWidget.this, item.getWidgetClass())) {
                    return;
                }
                WidgetGuideDialog dialog = new WidgetGuideDialog();
                dialog.show(getSupportFragmentManager(), null);
            }
        }
    }
}
