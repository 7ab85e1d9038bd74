package com.altato.autotranslation;

public final class R {
    public static final class attr {
        public static final int adSize = 0x7f010017;
        public static final int adSizes = 0x7f010018;
        public static final int adUnitId = 0x7f010019;
        public static final int ambientEnabled = 0x7f010010;
        public static final int buttonSize = 0x7f010014;
        public static final int cameraBearing = 0x7f010001;
        public static final int cameraTargetLat = 0x7f010002;
        public static final int cameraTargetLng = 0x7f010003;
        public static final int cameraTilt = 0x7f010004;
        public static final int cameraZoom = 0x7f010005;
        public static final int circleCrop = 0x7f010013;
        public static final int colorScheme = 0x7f010015;
        public static final int imageAspectRatio = 0x7f010012;
        public static final int imageAspectRatioAdjust = 0x7f010011;
        public static final int liteMode = 0x7f010006;
        public static final int mapType = 0x7f010000;
        public static final int scopeUris = 0x7f010016;
        public static final int uiCompass = 0x7f010007;
        public static final int uiRotateGestures = 0x7f010008;
        public static final int uiScrollGestures = 0x7f010009;
        public static final int uiTiltGestures = 0x7f01000a;
        public static final int uiZoomControls = 0x7f01000b;
        public static final int uiZoomGestures = 0x7f01000c;
        public static final int useViewLifecycle = 0x7f01000d;
        public static final int zOrderOnTop = 0x7f01000e;
        public static final int uiMapToolbar = 0x7f01000f;
    }
    public static final class color {
        public static final int common_google_signin_btn_text_dark_default = 0x7f060000;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f060001;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f060002;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f060003;
        public static final int common_google_signin_btn_text_light_default = 0x7f060004;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f060005;
        public static final int common_google_signin_btn_text_light_focused = 0x7f060006;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f060007;
        public static final int common_plus_signin_btn_text_dark = 0x7f060012;
        public static final int common_plus_signin_btn_text_dark_default = 0x7f060008;
        public static final int common_plus_signin_btn_text_dark_disabled = 0x7f060009;
        public static final int common_plus_signin_btn_text_dark_focused = 0x7f06000a;
        public static final int common_plus_signin_btn_text_dark_pressed = 0x7f06000b;
        public static final int common_plus_signin_btn_text_light = 0x7f060013;
        public static final int common_plus_signin_btn_text_light_default = 0x7f06000c;
        public static final int common_plus_signin_btn_text_light_disabled = 0x7f06000d;
        public static final int common_plus_signin_btn_text_light_focused = 0x7f06000e;
        public static final int common_plus_signin_btn_text_light_pressed = 0x7f06000f;
        public static final int common_google_signin_btn_text_dark = 0x7f060010;
        public static final int common_google_signin_btn_text_light = 0x7f060011;
    }
    public static final class dimen {
        public static final int navibar_leftright_padding = 0x7f080000;
        public static final int navibar_topbottom_padding = 0x7f080001;
        public static final int default_item_padding_very_small = 0x7f080002;
        public static final int default_item_padding_small = 0x7f080003;
        public static final int default_item_padding = 0x7f080004;
        public static final int default_item_padding_large = 0x7f080005;
        public static final int default_button_size = 0x7f080006;
    }
    public static final class drawable {
        public static final int background_common = 0x7f020000;
        public static final int background_common_black = 0x7f020001;
        public static final int background_common_normal = 0x7f020002;
        public static final int background_common_press = 0x7f020003;
        public static final int background_textview = 0x7f020004;
        public static final int common_full_open_on_phone = 0x7f020005;
        public static final int common_google_signin_btn_icon_dark = 0x7f020006;
        public static final int common_google_signin_btn_icon_dark_disabled = 0x7f020007;
        public static final int common_google_signin_btn_icon_dark_focused = 0x7f020008;
        public static final int common_google_signin_btn_icon_dark_normal = 0x7f020009;
        public static final int common_google_signin_btn_icon_dark_pressed = 0x7f02000a;
        public static final int common_google_signin_btn_icon_light = 0x7f02000b;
        public static final int common_google_signin_btn_icon_light_disabled = 0x7f02000c;
        public static final int common_google_signin_btn_icon_light_focused = 0x7f02000d;
        public static final int common_google_signin_btn_icon_light_normal = 0x7f02000e;
        public static final int common_google_signin_btn_icon_light_pressed = 0x7f02000f;
        public static final int common_google_signin_btn_text_dark = 0x7f020010;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f020011;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f020012;
        public static final int common_google_signin_btn_text_dark_normal = 0x7f020013;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f020014;
        public static final int common_google_signin_btn_text_light = 0x7f020015;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f020016;
        public static final int common_google_signin_btn_text_light_focused = 0x7f020017;
        public static final int common_google_signin_btn_text_light_normal = 0x7f020018;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f020019;
        public static final int common_ic_googleplayservices = 0x7f02001a;
        public static final int common_plus_signin_btn_icon_dark = 0x7f02001b;
        public static final int common_plus_signin_btn_icon_dark_disabled = 0x7f02001c;
        public static final int common_plus_signin_btn_icon_dark_focused = 0x7f02001d;
        public static final int common_plus_signin_btn_icon_dark_normal = 0x7f02001e;
        public static final int common_plus_signin_btn_icon_dark_pressed = 0x7f02001f;
        public static final int common_plus_signin_btn_icon_light = 0x7f020020;
        public static final int common_plus_signin_btn_icon_light_disabled = 0x7f020021;
        public static final int common_plus_signin_btn_icon_light_focused = 0x7f020022;
        public static final int common_plus_signin_btn_icon_light_normal = 0x7f020023;
        public static final int common_plus_signin_btn_icon_light_pressed = 0x7f020024;
        public static final int common_plus_signin_btn_text_dark = 0x7f020025;
        public static final int common_plus_signin_btn_text_dark_disabled = 0x7f020026;
        public static final int common_plus_signin_btn_text_dark_focused = 0x7f020027;
        public static final int common_plus_signin_btn_text_dark_normal = 0x7f020028;
        public static final int common_plus_signin_btn_text_dark_pressed = 0x7f020029;
        public static final int common_plus_signin_btn_text_light = 0x7f02002a;
        public static final int common_plus_signin_btn_text_light_disabled = 0x7f02002b;
        public static final int common_plus_signin_btn_text_light_focused = 0x7f02002c;
        public static final int common_plus_signin_btn_text_light_normal = 0x7f02002d;
        public static final int common_plus_signin_btn_text_light_pressed = 0x7f02002e;
        public static final int ic_exchange = 0x7f02002f;
        public static final int ic_launcher = 0x7f020030;
        public static final int ic_translation = 0x7f020031;
        public static final int ic_voice_recognition = 0x7f020032;
        public static final int ic_voice_speech = 0x7f020033;
        public static final int ic_writing_recognition = 0x7f020034;
    }
    public static final class id {
        public static final int hybrid = 0x7f090000;
        public static final int none = 0x7f090001;
        public static final int normal = 0x7f090002;
        public static final int satellite = 0x7f090003;
        public static final int terrain = 0x7f090004;
        public static final int adjust_height = 0x7f090005;
        public static final int adjust_width = 0x7f090006;
        public static final int icon_only = 0x7f090007;
        public static final int standard = 0x7f090008;
        public static final int wide = 0x7f090009;
        public static final int auto = 0x7f09000a;
        public static final int dark = 0x7f09000b;
        public static final int light = 0x7f09000c;
        public static final int chkInputNew = 0x7f09000d;
        public static final int chkAddBlank = 0x7f09000e;
        public static final int chkInputContinue = 0x7f09000f;
        public static final int layoutADMOB = 0x7f090010;
        public static final int layoutAmazonAD = 0x7f090011;
        public static final int txtTitle = 0x7f090012;
        public static final int txtDescription = 0x7f090014;
        public static final int txtSetting = 0x7f090013;
        public static final int chkSetting = 0x7f090015;
        public static final int txtMessage = 0x7f090016;
        public static final int RootViewContainer = 0x7f090017;
        public static final int cboSourceLanguage = 0x7f090018;
        public static final int cboTargetLanguage = 0x7f090019;
        public static final int txtSourceLanguage = 0x7f09001a;
        public static final int btnVoiceRecognition = 0x7f09001b;
        public static final int txtTargetLanguage = 0x7f09001d;
        public static final int btnVoiceSpeech = 0x7f09001e;
        public static final int edtSourceContents = 0x7f09001c;
        public static final int edtTargetContents = 0x7f09001f;
        public static final int txtCreateYourClientMessage = 0x7f090020;
        public static final int edtClientId = 0x7f090021;
        public static final int edtClientSecret = 0x7f090022;
        public static final int handWritingView = 0x7f090024;
        public static final int voiceView = 0x7f090023;
    }
    public static final class integer {
        public static final int google_play_services_version = 0x7f040000;
    }
    public static final class layout {
        public static final int add_input = 0x7f030000;
        public static final int admob_item = 0x7f030001;
        public static final int amazon_item = 0x7f030002;
        public static final int menu_item = 0x7f030003;
        public static final int progressing = 0x7f030004;
        public static final int translation_activity = 0x7f030005;
        public static final int use_client = 0x7f030006;
        public static final int voicepad = 0x7f030007;
        public static final int writepad = 0x7f030008;
    }
    public static final class string {
        public static final int common_google_play_services_unknown_issue = 0x7f050000;
        public static final int common_google_play_services_api_unavailable_text = 0x7f050001;
        public static final int common_google_play_services_enable_button = 0x7f050002;
        public static final int common_google_play_services_enable_text = 0x7f050003;
        public static final int common_google_play_services_enable_title = 0x7f050004;
        public static final int common_google_play_services_install_button = 0x7f050005;
        public static final int common_google_play_services_install_text_phone = 0x7f050006;
        public static final int common_google_play_services_install_text_tablet = 0x7f050007;
        public static final int common_google_play_services_install_title = 0x7f050008;
        public static final int common_google_play_services_invalid_account_text = 0x7f050009;
        public static final int common_google_play_services_invalid_account_title = 0x7f05000a;
        public static final int common_google_play_services_network_error_text = 0x7f05000b;
        public static final int common_google_play_services_network_error_title = 0x7f05000c;
        public static final int common_google_play_services_notification_ticker = 0x7f05000d;
        public static final int common_google_play_services_resolution_required_text = 0x7f05000e;
        public static final int common_google_play_services_resolution_required_title = 0x7f05000f;
        public static final int common_google_play_services_restricted_profile_text = 0x7f050010;
        public static final int common_google_play_services_restricted_profile_title = 0x7f050011;
        public static final int common_google_play_services_sign_in_failed_text = 0x7f050012;
        public static final int common_google_play_services_sign_in_failed_title = 0x7f050013;
        public static final int common_google_play_services_unsupported_text = 0x7f050014;
        public static final int common_google_play_services_unsupported_title = 0x7f050015;
        public static final int common_google_play_services_update_button = 0x7f050016;
        public static final int common_google_play_services_update_text = 0x7f050017;
        public static final int common_google_play_services_update_title = 0x7f050018;
        public static final int common_google_play_services_updating_text = 0x7f050019;
        public static final int common_google_play_services_updating_title = 0x7f05001a;
        public static final int common_google_play_services_wear_update_text = 0x7f05001b;
        public static final int common_open_on_phone = 0x7f05001c;
        public static final int common_signin_button_text = 0x7f05001d;
        public static final int common_signin_button_text_long = 0x7f05001e;
        public static final int accept = 0x7f05001f;
        public static final int create_calendar_message = 0x7f050020;
        public static final int create_calendar_title = 0x7f050021;
        public static final int decline = 0x7f050022;
        public static final int store_picture_message = 0x7f050023;
        public static final int store_picture_title = 0x7f050024;
        public static final int app_name = 0x7f050025;
        public static final int translation_service_started = 0x7f050026;
        public static final int manual_translation = 0x7f05002b;
        public static final int manual_translation_message = 0x7f05002c;
        public static final int clipboard_auto_translation_message = 0x7f050028;
        public static final int clipboard_auto_translation = 0x7f050027;
        public static final int service_status_notify = 0x7f05002d;
        public static final int service_status_notify_message = 0x7f05002e;
        public static final int close = 0x7f050039;
        public static final int select = 0x7f05003a;
        public static final int use_your_client_message = 0x7f050030;
        public static final int use_your_client = 0x7f05002f;
        public static final int create_your_client_message = 0x7f050033;
        public static final int change_your_client_message = 0x7f050032;
        public static final int change_your_client = 0x7f050031;
        public static final int retry = 0x7f05003b;
        public static final int apply = 0x7f050036;
        public static final int delete_api_key = 0x7f050037;
        public static final int input_your_client_message = 0x7f050038;
        public static final int auto_translation_default_language = 0x7f050029;
        public static final int client_id_hints = 0x7f050034;
        public static final int client_secret_hints = 0x7f050035;
        public static final int auto_translation_default_language_message = 0x7f05002a;
        public static final int input_new = 0x7f05003c;
        public static final int add_blank = 0x7f05003d;
        public static final int input_continue = 0x7f05003e;
        public static final int language_auto_detect = 0x7f05003f;
        public static final int volume_info_title = 0x7f050040;
        public static final int volume_info_message = 0x7f050041;
        public static final int handwriting_recognition_start = 0x7f050042;
        public static final int handwriting_recognition_result = 0x7f050043;
        public static final int handwriting_recognition_no_result = 0x7f050044;
        public static final int handwriting_recognition_error = 0x7f050045;
        public static final int voice_recognition_start = 0x7f050046;
        public static final int voice_recognition_result = 0x7f050047;
        public static final int voice_recognition_no_result = 0x7f050048;
        public static final int voice_recognition_error = 0x7f050049;
        public static final int translation_no_contents = 0x7f05004a;
        public static final int translation_error = 0x7f05004b;
        public static final int tts_no_contents = 0x7f05004c;
        public static final int tts_lang_not_supported = 0x7f05004d;
        public static final int tts_lang_speaking = 0x7f05004e;
        public static final int translation_copied = 0x7f05004f;
        public static final int privacy_policy = 0x7f050051;
        public static final int my_ad_unit_id = 0x7f050052;
        public static final int my_ad_unit_id_fullscreen = 0x7f050053;
        public static final int my_ad_unit_amazon_id = 0x7f050054;
        public static final int fullscreen_ad_is_one_by_day = 0x7f050050;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f070001;
        public static final int AppTheme = 0x7f070002;
        public static final int fill_fill = 0x7f070003;
        public static final int fill_wrap = 0x7f070004;
        public static final int wrap_fill = 0x7f070006;
        public static final int wrap_wrap = 0x7f070005;
        public static final int fill_0 = 0x7f070007;
        public static final int wrap_0 = 0x7f070009;
        public static final int _0_fill = 0x7f070008;
        public static final int _0_wrap = 0x7f07000a;
        public static final int _0_0 = 0x7f07000b;
        public static final int Transparent = 0x7f07000c;
        public static final int Transparent_Background_Dimming = 0x7f07000d;
        public static final int Theme_IAPTheme = 0x7f070000;
    }
    public static final class styleable {
        public static final int[] AdsAttrs = {
            0x7f010017, 0x7f010018, 0x7f010019
        };
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] LoadingImageView = {
            0x7f010011, 0x7f010012, 0x7f010013
        };
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] MapAttrs = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005,
            0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010
        };
        public static final int MapAttrs_ambientEnabled = 16;
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraTargetLat = 2;
        public static final int MapAttrs_cameraTargetLng = 3;
        public static final int MapAttrs_cameraTilt = 4;
        public static final int MapAttrs_cameraZoom = 5;
        public static final int MapAttrs_liteMode = 6;
        public static final int MapAttrs_mapType = 0;
        public static final int MapAttrs_uiCompass = 7;
        public static final int MapAttrs_uiMapToolbar = 15;
        public static final int MapAttrs_uiRotateGestures = 8;
        public static final int MapAttrs_uiScrollGestures = 9;
        public static final int MapAttrs_uiTiltGestures = 10;
        public static final int MapAttrs_uiZoomControls = 11;
        public static final int MapAttrs_uiZoomGestures = 12;
        public static final int MapAttrs_useViewLifecycle = 13;
        public static final int MapAttrs_zOrderOnTop = 14;
        public static final int[] SignInButton = {
            0x7f010014, 0x7f010015, 0x7f010016
        };
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }
}
