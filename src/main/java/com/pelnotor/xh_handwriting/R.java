package com.pelnotor.xh_handwriting;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int is_async = 0x7f0402c9;
        public static final int is_can_scale = 0x7f0402ca;
        public static final int is_local_mode = 0x7f0402cd;

        private attr() {
        }
    }

    public static final class color {
        public static final int arc_prev_color = 0x7f06002d;
        public static final int drag_point_color = 0x7f0601d2;
        public static final int drag_point_locked_color = 0x7f0601d3;
        public static final int rubber_color = 0x7f060278;

        private color() {
        }
    }

    public static final class dimen {
        public static final int hw_arc_prev_offset = 0x7f0708fb;
        public static final int hw_dp_10 = 0x7f0708fc;
        public static final int hw_dp_11 = 0x7f0708fd;
        public static final int hw_dp_12 = 0x7f0708fe;
        public static final int hw_dp_14 = 0x7f0708ff;
        public static final int hw_dp_15 = 0x7f070900;
        public static final int hw_dp_16 = 0x7f070901;
        public static final int hw_dp_18 = 0x7f070902;
        public static final int hw_dp_19 = 0x7f070903;
        public static final int hw_dp_2 = 0x7f070904;
        public static final int hw_dp_20 = 0x7f070905;
        public static final int hw_dp_21 = 0x7f070906;
        public static final int hw_dp_22 = 0x7f070907;
        public static final int hw_dp_24 = 0x7f070908;
        public static final int hw_dp_25 = 0x7f070909;
        public static final int hw_dp_26 = 0x7f07090a;
        public static final int hw_dp_27 = 0x7f07090b;
        public static final int hw_dp_28 = 0x7f07090c;
        public static final int hw_dp_3 = 0x7f07090d;
        public static final int hw_dp_30 = 0x7f07090e;
        public static final int hw_dp_4 = 0x7f07090f;
        public static final int hw_dp_5 = 0x7f070910;
        public static final int hw_dp_500 = 0x7f070911;
        public static final int hw_dp_6 = 0x7f070912;
        public static final int hw_dp_7 = 0x7f070913;
        public static final int hw_dp_8 = 0x7f070914;
        public static final int hw_drag_point_diameter = 0x7f070915;
        public static final int hw_img_btn_diameter = 0x7f070916;
        public static final int hw_rubber_diameter = 0x7f070917;
        public static final int hw_rubber_radius = 0x7f070918;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int cancel_sel_image_selector = 0x7f080136;
        public static final int drag_point_locked_shape = 0x7f0801db;
        public static final int drag_point_shape = 0x7f0801dc;
        public static final int locked_sel_image_selector = 0x7f080474;
        public static final int rubber_shape = 0x7f080578;
        public static final int sure_sel_arc_image_selector = 0x7f080755;
        public static final int sure_sel_image_selector = 0x7f080756;
        public static final int unlocked_sel_image_selector = 0x7f08080b;

        private drawable() {
        }
    }

    public static final class id {
        public static final int arc_locked_iv = 0x7f0a007c;
        public static final int cancel_iv = 0x7f0a0142;
        public static final int controller_rl = 0x7f0a0220;
        public static final int drag_point_iv = 0x7f0a028f;
        public static final int geometry_rl = 0x7f0a036e;
        public static final int save_iv = 0x7f0a0870;

        private id() {
        }
    }

    public static final class layout {
        public static final int item_drag_point_view = 0x7f0d017b;
        public static final int layout_floating_arc_view = 0x7f0d0212;
        public static final int layout_floating_shape_view = 0x7f0d0215;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int cancel_sel_image_normal = 0x7f0e0021;
        public static final int cancel_sel_image_pressed = 0x7f0e0022;
        public static final int locked_sel_arc_image_normal = 0x7f0e0122;
        public static final int locked_sel_arc_image_pressed = 0x7f0e0123;
        public static final int sure_sel_arc_image_normal = 0x7f0e0174;
        public static final int sure_sel_arc_image_pressed = 0x7f0e0175;
        public static final int sure_sel_image_normal = 0x7f0e0176;
        public static final int sure_sel_image_pressed = 0x7f0e0177;
        public static final int unlocked_sel_arc_image_normal = 0x7f0e01df;
        public static final int unlocked_sel_arc_image_pressed = 0x7f0e01e0;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7f10003f;

        private string() {
        }
    }

    public static final class style {
        public static final int drag_point_style = 0x7f11031f;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] HandWritingView = {0x7f0402c9, 0x7f0402ca, 0x7f0402cd};
        public static final int HandWritingView_is_async = 0;
        public static final int HandWritingView_is_can_scale = 1;
        public static final int HandWritingView_is_local_mode = 2;

        private styleable() {
        }
    }
}
