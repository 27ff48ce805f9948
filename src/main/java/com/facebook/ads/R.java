package com.facebook.ads;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int adSize = 2130968611;
        public static final int adSizes = 2130968612;
        public static final int adUnitId = 2130968613;
        public static final int buttonSize = 2130968671;
        public static final int circleCrop = 2130968707;
        public static final int colorScheme = 2130968730;
        public static final int imageAspectRatio = 2130968847;
        public static final int imageAspectRatioAdjust = 2130968848;
        public static final int layoutManager = 2130968870;
        public static final int reverseLayout = 2130968998;
        public static final int scopeUris = 2130969001;
        public static final int spanCount = 2130969029;
        public static final int stackFromEnd = 2130969035;

        private attr() {
        }
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2131099707;
        public static final int common_google_signin_btn_text_dark_default = 2131099708;
        public static final int common_google_signin_btn_text_dark_disabled = 2131099709;
        public static final int common_google_signin_btn_text_dark_focused = 2131099710;
        public static final int common_google_signin_btn_text_dark_pressed = 2131099711;
        public static final int common_google_signin_btn_text_light = 2131099712;
        public static final int common_google_signin_btn_text_light_default = 2131099713;
        public static final int common_google_signin_btn_text_light_disabled = 2131099714;
        public static final int common_google_signin_btn_text_light_focused = 2131099715;
        public static final int common_google_signin_btn_text_light_pressed = 2131099716;

        private color() {
        }
    }

    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165378;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131165379;
        public static final int item_touch_helper_swipe_escape_velocity = 2131165380;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2131230859;
        public static final int common_google_signin_btn_icon_dark = 2131230860;
        public static final int common_google_signin_btn_icon_dark_focused = 2131230861;
        public static final int common_google_signin_btn_icon_dark_normal = 2131230862;
        public static final int common_google_signin_btn_icon_light = 2131230865;
        public static final int common_google_signin_btn_icon_light_focused = 2131230866;
        public static final int common_google_signin_btn_icon_light_normal = 2131230867;
        public static final int common_google_signin_btn_text_dark = 2131230869;
        public static final int common_google_signin_btn_text_dark_focused = 2131230870;
        public static final int common_google_signin_btn_text_dark_normal = 2131230871;
        public static final int common_google_signin_btn_text_light = 2131230874;
        public static final int common_google_signin_btn_text_light_focused = 2131230875;
        public static final int common_google_signin_btn_text_light_normal = 2131230876;

        private drawable() {
        }
    }

    public static final class id {
        public static final int adjust_height = 2131296284;
        public static final int adjust_width = 2131296285;
        public static final int auto = 2131296298;
        public static final int center = 2131296314;
        public static final int crash_reporting_present = 2131296332;
        public static final int dark = 2131296336;
        public static final int icon_only = 2131296415;
        public static final int item_touch_helper_previous_elevation = 2131296421;
        public static final int light = 2131296430;
        public static final int none = 2131296469;
        public static final int normal = 2131296470;
        public static final int radio = 2131296507;
        public static final int standard = 2131296558;
        public static final int text = 2131296570;
        public static final int text2 = 2131296571;
        public static final int wide = 2131296635;
        public static final int wrap_content = 2131296638;

        private id() {
        }
    }

    public static final class integer {
        public static final int google_play_services_version = 2131361800;

        private integer() {
        }
    }

    public static final class string {
        public static final int common_google_play_services_enable_button = 2131755092;
        public static final int common_google_play_services_enable_text = 2131755093;
        public static final int common_google_play_services_enable_title = 2131755094;
        public static final int common_google_play_services_install_button = 2131755095;
        public static final int common_google_play_services_install_text = 2131755096;
        public static final int common_google_play_services_install_title = 2131755097;
        public static final int common_google_play_services_notification_ticker = 2131755099;
        public static final int common_google_play_services_unknown_issue = 2131755100;
        public static final int common_google_play_services_unsupported_text = 2131755101;
        public static final int common_google_play_services_update_button = 2131755102;
        public static final int common_google_play_services_update_text = 2131755103;
        public static final int common_google_play_services_update_title = 2131755104;
        public static final int common_google_play_services_updating_text = 2131755105;
        public static final int common_google_play_services_wear_update_text = 2131755106;
        public static final int common_open_on_phone = 2131755107;
        public static final int common_signin_button_text = 2131755108;
        public static final int common_signin_button_text_long = 2131755109;
        public static final int store_picture_message = 2131755354;
        public static final int store_picture_title = 2131755355;

        private string() {
        }
    }

    public static final class style {
        public static final int Theme_IAPTheme = 2131820908;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] AdsAttrs = {2130968611, 2130968612, 2130968613};
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] LoadingImageView = {2130968707, 2130968847, 2130968848};
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] RecyclerView = {16842948, 16842993, 2130968796, 2130968797, 2130968798, 2130968799, 2130968800, 2130968870, 2130968998, 2130969029, 2130969035};
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 2;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
        public static final int RecyclerView_layoutManager = 7;
        public static final int RecyclerView_reverseLayout = 8;
        public static final int RecyclerView_spanCount = 9;
        public static final int RecyclerView_stackFromEnd = 10;
        public static final int[] SignInButton = {2130968671, 2130968730, 2130969001};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;

        private styleable() {
        }
    }
}
