/*
 * Builds the widget gallery's entries as a new list on each call; it holds one entry, the music
 * widget with its preview, title and provider class.
 */
package widgetdata;

import java.util.ArrayList;
import java.util.List;

import media.player.video.musicplayer.R;
import widget.MusicWidgetProvider;
import widget.WidgetItem;

/**
 * The program's home-screen widgets.
 */
public class WidgetHelper {

    public static List<WidgetItem> getWidgetItems() {
        List<WidgetItem> items = new ArrayList<>();
        items.add(new WidgetItem(R.drawable.widget_preview, R.string.widget_music, MusicWidgetProvider.class));
        return items;
    }
}
