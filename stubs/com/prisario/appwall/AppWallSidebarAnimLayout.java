// Stand-in for the promotion (app wall) sidebar layout: a plain FrameLayout with no animation.
package com.prisario.appwall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AppWallSidebarAnimLayout extends FrameLayout {

    public AppWallSidebarAnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void playAnimation() {
    }
}
