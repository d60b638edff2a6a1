// Stand-in for the promotion (gift wall) service: shows nothing.
package app.gift;

import android.app.Activity;

public class GiftManager {

    private static final GiftManager INSTANCE = new GiftManager();

    public static GiftManager getInstance() {
        return INSTANCE;
    }

    public void showGiftWall(Activity activity) {
    }
}
