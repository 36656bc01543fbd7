package com.philips.gopure3;

public final class R {
    public static final class attr {
        public static final int timePickerStyle = 0x7f010000;
        public static final int numberPickerStyle = 0x7f010001;
        public static final int selectionDivider = 0x7f010003;
        public static final int selectionDividerHeight = 0x7f010004;
        public static final int selectionDividersDistance = 0x7f010005;
        public static final int solidColor = 0x7f010002;
        public static final int internalMinHeight = 0x7f010006;
        public static final int internalMaxHeight = 0x7f010007;
        public static final int internalMinWidth = 0x7f010008;
        public static final int internalMaxWidth = 0x7f010009;
        public static final int internalLayout = 0x7f01000a;
        public static final int virtualButtonPressedDrawable = 0x7f01000b;
    }

    public static final class color {
        public static final int transparent = 0x7f050000;
    }

    public static final class drawable {
        public static final int button_background = 0x7f020000;
        public static final int button_clicked = 0x7f020001;
        public static final int button_normal = 0x7f020002;
        public static final int day_picker_week_view_dayline_holo = 0x7f020003;
        public static final int ic_action_next_item = 0x7f020004;
        public static final int ic_action_previous_item = 0x7f020005;
        public static final int ic_action_remove = 0x7f020006;
        public static final int ic_richpush_actionbar_back = 0x7f020007;
        public static final int ic_richpush_actionbar_divider = 0x7f020008;
        public static final int icon = 0x7f020009;
        public static final int item_background_holo_dark = 0x7f02000a;
        public static final int item_background_holo_light = 0x7f02000b;
        public static final int list_divider_holo_dark = 0x7f02000c;
        public static final int list_divider_holo_light = 0x7f02000d;
        public static final int list_focused_holo = 0x7f02000e;
        public static final int list_longpressed_holo = 0x7f02000f;
        public static final int list_pressed_holo_dark = 0x7f020010;
        public static final int list_pressed_holo_light = 0x7f020011;
        public static final int list_selector_background_transition_holo_dark = 0x7f020012;
        public static final int list_selector_background_transition_holo_light = 0x7f020013;
        public static final int list_selector_disabled_holo_dark = 0x7f020014;
        public static final int list_selector_disabled_holo_light = 0x7f020015;
        public static final int np_numberpicker_selection_divider = 0x7f020016;
        public static final int richpush_btn_selector = 0x7f020017;
        public static final int screen = 0x7f020018;
        public static final int splash = 0x7f020019;
    }

    public static final class id {
        public static final int dialog_button1 = 0x7f060005;
        public static final int dialog_button2 = 0x7f060006;
        public static final int dialog_button3 = 0x7f060007;
        public static final int dialog_content = 0x7f060003;
        public static final int dialog_input = 0x7f060004;
        public static final int dialog_title = 0x7f060002;
        public static final int np__decrement = 0x7f060001;
        public static final int np__increment = 0x7f060000;
        public static final int np__numberpicker_input = 0x7f06000d;
        public static final int splash = 0x7f06000e;
        public static final int timePicker = 0x7f06000f;
        public static final int hour = 0x7f060010;
        public static final int minute = 0x7f060012;
        public static final int divider = 0x7f060011;
        public static final int amPm = 0x7f060013;
        public static final int actionbarLayoutId = 0x7f060008;
        public static final int imgRichpushBtnBack = 0x7f060009;
        public static final int imgView = 0x7f06000a;
        public static final int tvRichpushTitle = 0x7f06000b;
        public static final int fullWebView = 0x7f06000c;
    }

    public static final class layout {
        public static final int dialog = 0x7f030000;
        public static final int jpush_webview_layout = 0x7f030001;
        public static final int number_picker_with_selector_wheel = 0x7f030002;
        public static final int splash = 0x7f030003;
        public static final int time_picker_dialog = 0x7f030004;
        public static final int time_picker_holo = 0x7f030005;
    }

    public static final class string {
        public static final int app_name = 0x7f070000;
        public static final int WXAppId = 0x7f070001;
        public static final int WXAppSecret = 0x7f070002;
        public static final int SinaAppId = 0x7f070003;
        public static final int QQAppId = 0x7f070004;
        public static final int SinaRedirectUrl = 0x7f070005;
        public static final int no_free_space_alert = 0x7f070006;
        public static final int no_sdcard_alert = 0x7f070007;
        public static final int no_wechat = 0x7f070008;
        public static final int time_picker_dialog_title = 0x7f070009;
        public static final int date_time_cancel = 0x7f07000a;
        public static final int date_time_done = 0x7f07000b;
        public static final int time_picker_separator = 0x7f07000c;
        public static final int am = 0x7f07000d;
        public static final int pm = 0x7f07000e;
        public static final int time_picker_increment_minute_button = 0x7f07000f;
        public static final int time_picker_decrement_minute_button = 0x7f070010;
        public static final int time_picker_increment_hour_button = 0x7f070011;
        public static final int time_picker_decrement_hour_button = 0x7f070012;
        public static final int time_picker_increment_set_pm_button = 0x7f070014;
        public static final int time_picker_decrement_set_am_button = 0x7f070013;
        public static final int dialog_button_cancel = 0x7f070015;
        public static final int updating = 0x7f070016;
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f080000;
        public static final int AppTheme = 0x7f080001;
        public static final int Theme_Dialog_Alert = 0x7f080002;
        public static final int NPWidget = 0x7f080003;
        public static final int NPWidget_NumberPicker = 0x7f080004;
        public static final int NPWidget_Holo_NumberPicker = 0x7f080005;
        public static final int NPWidget_Holo_Light_NumberPicker = 0x7f080006;
    }

    public static final class styleable {
        public static final int[] NumberPicker = { 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b };
        public static final int NumberPicker_selectionDivider = 1;
        public static final int NumberPicker_selectionDividerHeight = 2;
        public static final int NumberPicker_selectionDividersDistance = 3;
        public static final int NumberPicker_internalMinHeight = 4;
        public static final int NumberPicker_internalMaxHeight = 5;
        public static final int NumberPicker_internalMinWidth = 6;
        public static final int NumberPicker_internalMaxWidth = 7;
        public static final int NumberPicker_internalLayout = 8;
        public static final int NumberPicker_virtualButtonPressedDrawable = 9;
        public static final int NumberPicker_solidColor = 0;
    }

    public static final class xml {
        public static final int config = 0x7f040000;
    }
}
