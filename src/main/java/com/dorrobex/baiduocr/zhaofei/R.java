package com.dorrobex.baiduocr.zhaofei;

public final class R {

    public static final class attr {
        public static final int centerView = 2130771985;
        public static final int contentView = 2130771984;
        public static final int enableCamera2 = 2130771968;
        public static final int font = 2130771978;
        public static final int fontProviderAuthority = 2130771971;
        public static final int fontProviderCerts = 2130771974;
        public static final int fontProviderFetchStrategy = 2130771975;
        public static final int fontProviderFetchTimeout = 2130771976;
        public static final int fontProviderPackage = 2130771972;
        public static final int fontProviderQuery = 2130771973;
        public static final int fontStyle = 2130771977;
        public static final int fontWeight = 2130771979;
        public static final int leftDownView = 2130771986;
        public static final int rightUpView = 2130771987;
    }
    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131230720;
    }
    public static final class color {
        public static final int notification_action_color_filter = 2131361792;
        public static final int notification_icon_bg_color = 2131361804;
        public static final int notification_material_background_media_default_color = 2131361805;
        public static final int primary_text_default_material_dark = 2131361806;
        public static final int ripple_material_light = 2131361807;
        public static final int secondary_text_default_material_dark = 2131361808;
        public static final int secondary_text_default_material_light = 2131361809;
    }

    public static final class dimen {
        public static final int camera_bottom_margin = 2131296262;
        public static final int camera_left_margin = 2131296263;
        public static final int camera_right_margin = 2131296264;
        public static final int camera_top_margin = 2131296265;
        public static final int notification_big_circle_margin = 2131296274;
        public static final int notification_right_icon_size = 2131296277;
        public static final int notification_small_icon_background_padding = 2131296278;
        public static final int notification_small_icon_size_as_large = 2131296279;
        public static final int notification_subtext_size = 2131296280;
        public static final int notification_top_pad = 2131296281;
        public static final int notification_top_pad_large_text = 2131296282;
        public static final int compat_button_inset_horizontal_material = 2131296267;
        public static final int compat_button_inset_vertical_material = 2131296268;
        public static final int compat_button_padding_horizontal_material = 2131296269;
        public static final int compat_button_padding_vertical_material = 2131296270;
        public static final int compat_control_corner_material = 2131296271;
        public static final int notification_action_icon_size = 2131296272;
        public static final int notification_action_text_size = 2131296273;
        public static final int notification_large_icon_height = 2131296275;
        public static final int notification_large_icon_width = 2131296276;
        public static final int notification_right_side_padding_top = 2131296256;
        public static final int notification_content_margin_start = 2131296257;
        public static final int notification_main_column_padding_top = 2131296258;
        public static final int notification_media_narrow_margin = 2131296259;
    }

    public static final class drawable {
        public static final int bd_ocr_cancel = 2130837511;
        public static final int bd_ocr_close = 2130837512;
        public static final int bd_ocr_confirm = 2130837513;
        public static final int bd_ocr_gallery = 2130837514;
        public static final int bd_ocr_id_card_locator_back = 2130837515;
        public static final int bd_ocr_id_card_locator_front = 2130837516;
        public static final int bd_ocr_light_off = 2130837517;
        public static final int bd_ocr_light_on = 2130837518;
        public static final int bd_ocr_passport_locator = 2130837519;
        public static final int bd_ocr_reset = 2130837520;
        public static final int bd_ocr_rotate = 2130837521;
        public static final int bd_ocr_round_corner = 2130837522;
        public static final int bd_ocr_take_photo_highlight = 2130837523;
        public static final int bd_ocr_take_photo_normal = 2130837524;
        public static final int bd_ocr_take_photo_selector = 2130837525;
        public static final int notification_action_background = 2130837550;
        public static final int notification_bg = 2130837551;
        public static final int notification_bg_low = 2130837552;
        public static final int notification_bg_low_normal = 2130837553;
        public static final int notification_bg_low_pressed = 2130837554;
        public static final int notification_bg_normal = 2130837555;
        public static final int notification_bg_normal_pressed = 2130837556;
        public static final int notification_icon_background = 2130837557;
        public static final int notification_tile_bg = 2130837558;
        public static final int notify_panel_notification_icon_bg = 2130837559;
        public static final int notification_template_icon_bg = 2130837580;
        public static final int notification_template_icon_low_bg = 2130837581;

    }

    public static final class layout {
        public static final int bd_ocr_activity_camera = 2130968585;
        public static final int bd_ocr_confirm_result = 2130968587;
        public static final int bd_ocr_carmera_mask = 2130968586;
        public static final int bd_ocr_crop = 2130968588;
        public static final int bd_ocr_take_picture = 2130968589;
        public static final int notification_action = 2130968621;
        public static final int notification_action_tombstone = 2130968622;
        public static final int notification_media_action = 2130968623;
        public static final int notification_media_cancel_action = 2130968624;
        public static final int notification_template_big_media = 2130968625;
        public static final int notification_template_big_media_custom = 2130968626;
        public static final int notification_template_big_media_narrow = 2130968627;
        public static final int notification_template_big_media_narrow_custom = 2130968628;
        public static final int notification_template_custom_big = 2130968629;
        public static final int notification_template_icon_group = 2130968630;
        public static final int notification_template_lines_media = 2130968631;
        public static final int notification_template_media = 2130968632;
        public static final int notification_template_media_custom = 2130968633;
        public static final int notification_template_part_chronometer = 2130968634;
        public static final int notification_template_part_time = 2130968635;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131427328;
        public static final int TextAppearance_Compat_Notification_Info = 2131427329;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131427330;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131427339;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131427340;
        public static final int TextAppearance_Compat_Notification_Media = 2131427331;
        public static final int TextAppearance_Compat_Notification_Time = 2131427332;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131427333;
        public static final int TextAppearance_Compat_Notification_Title = 2131427334;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131427335;
        public static final int Widget_Compat_NotificationActionContainer = 2131427336;
        public static final int Widget_Compat_NotificationActionText = 2131427337;
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131558400;
        public static final int status_bar_notification_info_maxnum = 2131558401;
    }

    public static final class string {
        public static final int app_name = 2131165188;
        public static final int status_bar_notification_info_overflow = 2131165184;
    }

    public static final class id {
        public static final int album_button = 2131492940;
        public static final int back_button = 2131492927;
        public static final int camera_lly = 2131492928;
        public static final int camera_view = 2131492937;
        public static final int cameraMaskView = 2131492930;
        public static final int cameraView = 2131492929;
        public static final int cancel_button = 2131492932;
        public static final int confirm_button = 2131492933;
        public static final int confirm_result_container = 2131492926;
        public static final int crop_container = 2131492925;
        public static final int crop_view = 2131492934;
        public static final int display_image_view = 2131492931;
        public static final int hintViewText = 2131492943;
        public static final int light_button = 2131492941;
        public static final int overlay_view = 2131492935;
        public static final int rotate_button = 2131492936;
        public static final int take_photo_button = 2131492939;
        public static final int take_picture_container = 2131492924;
        public static final int buttom_layout = 2131492938;
        public static final int hintViewTextWrapper = 2131492942;
        public static final int action_container = 2131493041;
        public static final int action_divider = 2131493048;
        public static final int action_image = 2131493042;
        public static final int action_text = 2131493043;
        public static final int actions = 2131493057;
        public static final int async = 2131492877;
        public static final int blocking = 2131492878;
        public static final int chronometer = 2131493053;
        public static final int forever = 2131492879;
        public static final int icon = 2131493055;
        public static final int icon_group = 2131493058;
        public static final int info = 2131493054;
        public static final int italic = 2131492880;
        public static final int line1 = 2131492872;
        public static final int line3 = 2131492873;
        public static final int media_actions = 2131493047;
        public static final int normal = 2131492881;
        public static final int notification_background = 2131493056;
        public static final int notification_main_column = 2131493050;
        public static final int notification_main_column_container = 2131493049;
        public static final int right_icon = 2131493059;
        public static final int right_side = 2131493051;
        public static final int status_bar_latest_event_content = 2131493046;
        public static final int text = 2131492874;
        public static final int text2 = 2131492875;
        public static final int time = 2131493052;
        public static final int title = 2131492876;
        public static final int action0 = 2131493044;
        public static final int cancel_action = 2131493045;
        public static final int end_padder = 2131493060;

    }

    public static final class styleable {
        public static final int[] CameraView = {16843038, 2130771968};
        public static final int CameraView_android_adjustViewBounds = 0;
        public static final int CameraView_enableCamera2 = 1;
        public static final int[] FontFamily = {
                2130771971, 2130771972, 2130771973, 2130771974,
                2130771975, 2130771976};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 3;
        public static final int FontFamily_fontProviderFetchStrategy = 4;
        public static final int FontFamily_fontProviderFetchTimeout = 5;
        public static final int FontFamily_fontProviderPackage = 1;
        public static final int FontFamily_fontProviderQuery = 2;
        public static final int[] FontFamilyFont = {
                2130771977, 2130771978, 2130771979};
        public static final int FontFamilyFont_font = 1;
        public static final int FontFamilyFont_fontStyle = 0;
        public static final int FontFamilyFont_fontWeight = 2;
        public static final int[] OCRCameraLayout = {
                2130771984, 2130771985, 2130771986, 2130771987};
        public static final int OCRCameraLayout_centerView = 1;
        public static final int OCRCameraLayout_contentView = 0;
        public static final int OCRCameraLayout_leftDownView = 2;
        public static final int OCRCameraLayout_rightUpView = 3;
    }
}
