package com.example.sophiasdk;

public final class R {
    private R() {
    }

    public static final class style {

        public static final int AppBaseTheme = 2131558405;
        public static final int UnityThemeSelector = 2131558696;

        private style() {
        }
    }

    public static final class string {

        public static final int app_name = 2131492903;
        public static final int game_view_content_description = 2131492954;

        private string() {
        }
    }

    public static final class drawable {

        public static final int ic_launcher = 2131099787;

        private drawable() {
        }
    }

    public static final class color {

        public static final int colorAccent = 2130968622;
        public static final int colorPrimary = 2130968623;
        public static final int colorPrimaryDark = 2130968624;
        public static final int material_green_50 = 2130968674;
        public static final int material_green_500 = 2130968675;
        public static final int material_green_700 = 2130968676;
        public static final int material_green_a200 = 2130968677;
        public static final int material_lime_a700 = 2130968685;
        public static final int material_purple_a700 = 2130968686;

        private color() {
        }
    }

}
