// Stand-in for the ad library's native ad container: it loads no ad and stays empty.
package com.prisario.adv;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAdView;

public class NativeAdsContainer extends FrameLayout {

    public interface OnNativeViewChangedListener {
        void onAdViewChanged(NativeAdView nativeAdView);
    }

    public NativeAdsContainer(Context context) {
        super(context);
    }

    public void setGroupName(String groupName) {
    }

    public void setAutoControl(boolean auto) {
    }

    public void setInflateLayoutId(int layoutId) {
    }

    public void setOnNativeViewChangedListener(OnNativeViewChangedListener listener) {
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
