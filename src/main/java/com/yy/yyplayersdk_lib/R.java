package com.yy.yyplayersdk_lib;

import com.dodola.rocoo.Hack;

public final class R {
    public R() {
        if(Boolean.FALSE) {
            System.out.println(Hack.class);
        }

    }

    public static final class style {
        public static final int AppTheme = 2131492869;
        public static final int AppBaseTheme = 2131492864;

        public style() {
            if(Boolean.FALSE) {
                System.out.println(Hack.class);
            }

        }
    }

    public static final class string {
        public static final int app_name = 2131296336;

        public string() {
            if(Boolean.FALSE) {
                System.out.println(Hack.class);
            }

        }
    }

    public static final class raw {
        public static final int per_pixel_fragment_shader = 2131165201;
        public static final int per_pixel_fragment_shader_bitmap = 2131165202;
        public static final int per_pixel_vertex_shader = 2131165204;

        public raw() {
            if(Boolean.FALSE) {
                System.out.println(Hack.class);
            }

        }
    }

    public static final class drawable {
        public static final int ic_launcher = 2130838597;

        public drawable() {
            if(Boolean.FALSE) {
                System.out.println(Hack.class);
            }

        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131230787;
        public static final int activity_vertical_margin = 2131230801;

        public dimen() {
            if(Boolean.FALSE) {
                System.out.println(Hack.class);
            }

        }
    }
}
