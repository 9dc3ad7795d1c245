package com.calsaza.dropdownspinner;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f080043;
        public static final int activity_vertical_margin=0x7f080044;
        public static final int navigation_drawer_width=0x7f08004b;
        public static final int padding=0x7f08004f;
    }
    public static final class drawable {
        public static final int clicked=0x7f020067;
        public static final int custom_selector=0x7f020080;
        public static final int ic_launcher=0x7f020093;
        public static final int selector=0x7f0200dc;
    }
    public static final class color {
        public static final int counter_text_bg=0x7f0c001f;
        public static final int counter_text_color=0x7f0c0020;
        public static final int default_color=0x7f0c0023;
        public static final int focused_color=0x7f0c0029;
        public static final int list_background=0x7f0c0033;
        public static final int list_background_pressed=0x7f0c0034;
        public static final int list_divider=0x7f0c0035;
        public static final int list_item_title=0x7f0c0036;
    }
    public static final class layout {
        public static final int activity_main=0x7f030022;
    }
    public static final class string {
        public static final int app_name=0x7f060033;
        public static final int hello_world=0x7f060042;
        public static final int menu_settings=0x7f06007f;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090004;
        public static final int AppTheme=0x7f090082;
    }
    public static final class menu {
        public static final int activity_main=0x7f0e0000;
    }
    public static final class id {
        public static final int menu_settings=0x7f0d01c7;
    }
}
