package basedialog;

/**
 * Rows of the item menu dialogs.
 */
public class DialogMenu {

    /**
     * A row with a title and an icon; the title's string id identifies it.
     */
    public static class MenuItem2 {
        private final int titleRes;
        private final int iconRes;

        private MenuItem2(int titleRes, int iconRes) {
            this.titleRes = titleRes;
            this.iconRes = iconRes;
        }

        public static MenuItem2 create(int titleRes, int iconRes) {
            return new MenuItem2(titleRes, iconRes);
        }

        public int getId() {
            return titleRes;
        }

        public int getIconRes() {
            return iconRes;
        }
    }
}
