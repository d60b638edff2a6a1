package widget;

/**
 * One entry of the widget gallery: its preview, its title and the provider the launcher pins.
 */
public class WidgetItem {
    private final int imageRes;
    private final int titleRes;
    private final Class<?> widgetClass;

    public WidgetItem(int imageRes, int titleRes, Class<?> widgetClass) {
        this.imageRes = imageRes;
        this.titleRes = titleRes;
        this.widgetClass = widgetClass;
    }

    public int getImageRes() {
        return imageRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public Class<?> getWidgetClass() {
        return widgetClass;
    }
}
