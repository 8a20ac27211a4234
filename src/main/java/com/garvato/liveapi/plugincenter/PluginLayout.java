/*
 * Plain data holder that describes a plugin view's placement separately for portrait and
 * landscape, each as a LayoutConfig. A LayoutConfig lists width, height, four margins, and flags
 * for horizontal or vertical centering and for alignment to the bottom or right edge. Nothing here
 * applies these values or checks them against each other.
 */
package com.garvato.liveapi.plugincenter;

public class PluginLayout {
    /**
     * Both orientation fields start null until a caller assigns a LayoutConfig.
     */
    public  LayoutConfig portraitLayout;
    public  LayoutConfig landscapeLayout;
    public static class LayoutConfig {
        public int     width;
        public int      height;
        public int      leftMargin;
        public int      topMargin;
        public int      rightMargin;
        public int      bottomMargin;
        public boolean  centerHorizontal;
        public boolean  centerVertical;
        public boolean  alignBottom;
        public boolean  alignRight;

        /**
         * Assigns the ten values in parameter order, so swapped arguments of the same type go
         * unnoticed; for example passing topMargin before leftMargin silently puts each value into
         * the other field.
         */
        public LayoutConfig(int     width,
                            int      height,
                            int      leftMargin,
                            int      topMargin,
                            int      rightMargin,
                            int      bottomMargin,
                            boolean  centerHorizontal,
                            boolean  centerVertical,
                            boolean  alignBottom,
                            boolean  alignRight) {
            this.width = width;
            this.height = height;
            this.leftMargin = leftMargin;
            this.topMargin = topMargin;
            this.rightMargin = rightMargin;
            this.bottomMargin = bottomMargin;
            this.centerHorizontal = centerHorizontal;
            this.centerVertical = centerVertical;
            this.alignBottom = alignBottom;
            this.alignRight = alignRight;
        }

        /**
         * Leaves every int at 0 and every flag false, for callers that set fields one by one.
         */
        public LayoutConfig() {
        }
    }
}
