package com.brirevio.age;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
    public static final class drawable {
        public static final int blue=0x7f020000;
        public static final int border_line=0x7f020001;
        public static final int btn_1=0x7f020002;
        public static final int btn_2=0x7f020003;
        public static final int btn_3=0x7f020004;
        public static final int foot_loading_1=0x7f020005;
        public static final int foot_loading_10=0x7f020006;
        public static final int foot_loading_11=0x7f020007;
        public static final int foot_loading_12=0x7f020008;
        public static final int foot_loading_2=0x7f020009;
        public static final int foot_loading_3=0x7f02000a;
        public static final int foot_loading_4=0x7f02000b;
        public static final int foot_loading_5=0x7f02000c;
        public static final int foot_loading_6=0x7f02000d;
        public static final int foot_loading_7=0x7f02000e;
        public static final int foot_loading_8=0x7f02000f;
        public static final int foot_loading_9=0x7f020010;
        public static final int hui=0x7f020011;
        public static final int ic_action_new=0x7f020012;
        public static final int ic_launcher=0x7f020013;
        public static final int icons=0x7f020014;
        public static final int red=0x7f020015;
        public static final int shenhui=0x7f020016;
        public static final int vertical_lines=0x7f020017;
        public static final int white_dialog_bg=0x7f020018;
        public static final int yellow=0x7f020019;
    }
    public static final class id {
        public static final int action_settings=0x7f09000e;
        public static final int bmapView=0x7f090004;
        public static final int button=0x7f09000b;
        public static final int button1=0x7f090001;
        public static final int button2=0x7f090002;
        public static final int button3=0x7f090003;
        public static final int buttonMap=0x7f090006;
        public static final int button_negative=0x7f09000a;
        public static final int button_positive=0x7f090009;
        public static final int imageView=0x7f090000;
        public static final int textView=0x7f090008;
        public static final int textView1=0x7f090007;
        public static final int text_message=0x7f09000d;
        public static final int txt_title=0x7f090005;
        public static final int viewFlipper=0x7f09000c;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int activity_map=0x7f030001;
        public static final int top_view=0x7f030002;
        public static final int view_dialog_share=0x7f030003;
        public static final int view_dialog_show=0x7f030004;
        public static final int view_progress_dialog=0x7f030005;
    }
    public static final class menu {
        public static final int main=0x7f080000;
    }
    public static final class string {
        public static final int action_settings=0x7f060002;
        public static final int app_name=0x7f060000;
        public static final int hello_world=0x7f060001;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
        public static final int loading_dialog=0x7f070002;
    }
    public static final class anim {
        public static final int progress_round=0x7f040000;
    }
}
