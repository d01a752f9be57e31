package com.pritatix.sdk.pay.unionpayservice;

public final class R {

    public static final class string {
        public static final int app_name = 0x7f070000;
        public static final int lt_10001 = 0x7f070001;
        public static final int lt_10002 = 0x7f070002;
        public static final int lt_10003 = 0x7f070003;
        public static final int lt_10004 = 0x7f070004;
        public static final int lt_10005 = 0x7f070005;
        public static final int lt_10006 = 0x7f070006;
        public static final int lt_10009 = 0x7f070007;
        public static final int lt_10010 = 0x7f070008;
        public static final int lt_10011 = 0x7f070009;
        public static final int lt_10012 = 0x7f07000a;
        public static final int lt_10016 = 0x7f07000b;
        public static final int lt_30001 = 0x7f07000c;
        public static final int lt_30002 = 0x7f07000d;
        public static final int lt_30003 = 0x7f07000e;
        public static final int lt_30004 = 0x7f07000f;
        public static final int lt_30005 = 0x7f070010;
        public static final int lt_30006 = 0x7f070011;
        public static final int lt_30007 = 0x7f070012;
        public static final int lt_30008 = 0x7f070013;
        public static final int lt_50001 = 0x7f070014;
        public static final int lt_50002 = 0x7f070015;
        public static final int lt_50003 = 0x7f070016;
        public static final int lt_70001 = 0x7f070017;
        public static final int lt_70002 = 0x7f070018;
        public static final int lt_70003 = 0x7f070019;
        public static final int lt_70004 = 0x7f07001a;
        public static final int lt_70005 = 0x7f07001b;
        public static final int lt_70006 = 0x7f07001c;
        public static final int lt_70007 = 0x7f07001d;
        public static final int lt_account_switch_msg = 0x7f07001e;
        public static final int lt_agree_privacy_policy_text = 0x7f07001f;
        public static final int lt_analyze_page_fail_msg = 0x7f070020;
        public static final int lt_ask_help_fail_msg = 0x7f070021;
        public static final int lt_ask_pay_try_again_msg = 0x7f070022;
        public static final int lt_ask_pay_try_again_msg2 = 0x7f070023;
        public static final int lt_back_text = 0x7f070024;
        public static final int lt_bind_remind_msg = 0x7f070026;
        public static final int lt_bind_success_msg = 0x7f070027;
        public static final int lt_bind_text = 0x7f070028;
        public static final int lt_cancel_privacy_policy_msg = 0x7f070029;
        public static final int lt_cancel_privacy_policy_text = 0x7f07002a;
        public static final int lt_cancel_text = 0x7f07002b;
        public static final int lt_cancel_user_license_msg = 0x7f07002c;
        public static final int lt_channel_cancel_account_tip = 0x7f07002d;
        public static final int lt_close_text = 0x7f07002e;
        public static final int lt_confirm_text = 0x7f070030;
        public static final int lt_continue_switch_text = 0x7f070031;
        public static final int lt_continue_text = 0x7f070032;
        public static final int lt_data_format_msg = 0x7f070033;
        public static final int lt_decrypt_fail_msg = 0x7f070034;
        public static final int lt_delete_msg = 0x7f070035;
        public static final int lt_delete_text = 0x7f070036;
        public static final int lt_encrypt_fail_msg = 0x7f070037;
        public static final int lt_fail_text = 0x7f070038;
        public static final int lt_hint_text = 0x7f070044;
        public static final int lt_id_card_number_hint_text = 0x7f07004a;
        public static final int lt_id_card_number_illegal_tip = 0x7f07004b;
        public static final int lt_id_card_number_input_tip_text = 0x7f07004c;
        public static final int lt_input_activate_msg = 0x7f07004d;
        public static final int lt_input_activate_title = 0x7f07004e;
        public static final int lt_load_page_fail_msg = 0x7f070053;
        public static final int lt_login_activate_text = 0x7f070054;
        public static final int lt_login_auth_fail_msg = 0x7f070055;
        public static final int lt_login_error_msg = 0x7f070056;
        public static final int lt_login_fail_msg = 0x7f070057;
        public static final int lt_login_success_msg = 0x7f07005f;
        public static final int lt_login_text = 0x7f070060;
        public static final int lt_login_verify_text = 0x7f070061;
        public static final int lt_logout_msg = 0x7f070062;
        public static final int lt_logout_success_msg = 0x7f070063;
        public static final int lt_logout_text = 0x7f070064;
        public static final int lt_need_activate_msg = 0x7f070065;
        public static final int lt_network_abnormal_msg = 0x7f070066;
        public static final int lt_never_remind_text = 0x7f070067;
        public static final int lt_next_time_text = 0x7f070069;
        public static final int lt_no_install_app_msg = 0x7f07006a;
        public static final int lt_no_login_msg = 0x7f07006b;
        public static final int lt_no_space_msg = 0x7f07006c;
        public static final int lt_order_fail_msg = 0x7f07006d;
        public static final int lt_order_info_null_msg = 0x7f07006e;
        public static final int lt_package_abnormal_msg = 0x7f07006f;
        public static final int lt_package_abnormal_text = 0x7f070070;
        public static final int lt_param_is_empty = 0x7f070071;
        public static final int lt_pay_cancel_msg = 0x7f070074;
        public static final int lt_pay_check_msg = 0x7f070076;
        public static final int lt_pay_error_msg = 0x7f070077;
        public static final int lt_pay_fail_msg = 0x7f070078;
        public static final int lt_pay_inavailable_msg = 0x7f07007b;
        public static final int lt_pay_order_text = 0x7f07007f;
        public static final int lt_pay_query_fail_msg = 0x7f070080;
        public static final int lt_pay_service_abnormal_msg = 0x7f070082;
        public static final int lt_pay_success_msg = 0x7f070083;
        public static final int lt_pay_text = 0x7f070085;
        public static final int lt_payway_error_msg = 0x7f070088;
        public static final int lt_platform_jys = 0x7f07008e;
        public static final int lt_platform_pritatix = 0x7f07008f;
        public static final int lt_platform_ltoversea = 0x7f070090;
        public static final int lt_policy_tip_content = 0x7f070091;
        public static final int lt_privacy_policy_negative = 0x7f070092;
        public static final int lt_privacy_policy_positive = 0x7f070093;
        public static final int lt_privacy_policy_text = 0x7f070094;
        public static final int lt_quit_msg = 0x7f070095;
        public static final int lt_quit_success_msg = 0x7f070096;
        public static final int lt_quit_text = 0x7f070097;
        public static final int lt_real_name_authority_cancel_button_text = 0x7f070098;
        public static final int lt_real_name_authority_submit_button_text = 0x7f070099;
        public static final int lt_real_name_authority_tip_text = 0x7f07009a;
        public static final int lt_real_name_authority_title_text = 0x7f07009b;
        public static final int lt_real_name_can_not_be_empty_tip = 0x7f07009c;
        public static final int lt_real_name_hint_text = 0x7f07009d;
        public static final int lt_real_name_input_tip_text = 0x7f07009e;
        public static final int lt_refuse_privacy_policy_text = 0x7f0700a5;
        public static final int lt_register_bind_msg = 0x7f0700a7;
        public static final int lt_remind_text = 0x7f0700a8;
        public static final int lt_request_permission_msg = 0x7f0700a9;
        public static final int lt_request_permission_msg1 = 0x7f0700aa;
        public static final int lt_request_permission_msg2 = 0x7f0700ab;
        public static final int lt_request_permission_remind_msg = 0x7f0700ac;
        public static final int lt_set_permission_msg = 0x7f0700ad;
        public static final int lt_setting_text = 0x7f0700ae;
        public static final int lt_share_way_invalid_msg = 0x7f0700af;
        public static final int lt_skip_text = 0x7f0700b0;
        public static final int lt_state_permission_name = 0x7f0700b2;
        public static final int lt_storage_permission_name = 0x7f0700b3;
        public static final int lt_success_text = 0x7f0700b4;
        public static final int lt_switch_account_text = 0x7f0700b5;
        public static final int lt_switch_remind_msg = 0x7f0700b6;
        public static final int lt_user_cancel_login_msg = 0x7f0700ba;
        public static final int lt_user_cancel_real_name_msg = 0x7f0700bb;
        public static final int lt_wait_consume_product_msg = 0x7f0700bc;
        public static final int lt_wait_data_load_msg = 0x7f0700bd;
        public static final int lt_wait_login_msg = 0x7f0700be;
        public static final int lt_wait_no_finish_order_msg = 0x7f0700bf;
        public static final int lt_wait_order_msg = 0x7f0700c0;
        public static final int lt_wait_page_load_msg = 0x7f0700c1;
        public static final int lt_wait_pay_result_msg = 0x7f0700c2;
        public static final int lt_wait_query_balance_msg = 0x7f0700c3;
        public static final int lt_wait_start_pay_service_msg = 0x7f0700c4;
        public static final int lt_wait_verify_msg = 0x7f0700c5;
        public static final int lt_warn_text = 0x7f0700c6;

        public string() {
        }
    }

    public static final class style {
        public static final int AppBasePritatix        = 0x7f080000;
        public static final int CommonCloseBtn        = 0x7f080001;
        public static final int CommonDivideView      = 0x7f080002;
        public static final int CommonEditText        = 0x7f080003;
        public static final int CommonGoBackBtn       = 0x7f080004;
        public static final int CommonSubmitBtn       = 0x7f080005;
        public static final int CustomDialog          = 0x7f080006;
        public static final int CustomProgressDialog  = 0x7f080007;
        public static final int LtCommonDialog        = 0x7f080008;
        public static final int NotFullPritatix        = 0x7f080009;
        public static final int TransparentPritatix    = 0x7f08000a;

        public style() {
        }
    }
    public static final class layout {
        public static final int lt_activate_dialog          = 0x7f06000a;
        public static final int lt_custom_alert_dialog      = 0x7f060014;
        public static final int lt_custom_webview           = 0x7f060015;
        public static final int lt_dialog_custom_progress   = 0x7f060017;
        public static final int lt_image_text               = 0x7f06001c;
        public static final int lt_layout_real_name_authority = 0x7f060026;
        public static final int lt_permission_confirm_dialog= 0x7f06002e;
        public static final int lt_permission_remind_dialog = 0x7f06002f;
        public static final int lt_privacy_permission_adapter= 0x7f060033;
        public static final int lt_privacy_permission_adapter_landscape= 0x7f060034;
        public static final int lt_privacy_policy_landscape = 0x7f060035;
        public static final int lt_privacy_policy_portrait  = 0x7f060036;
        public static final int lt_privacy_policy_tip_dialog_landscape= 0x7f060037;
        public static final int lt_privacy_policy_tip_dialog_portrait= 0x7f060038;
        public static final int lt_protocol_txt_layout      = 0x7f060039;
        public static final int lt_query_idcard_dialog      = 0x7f06003a;
        public static final int jys_custom_alert_dialog     = 0x7f060001;
        public static final int jys_privacy_policy_landscape = 0x7f060002;
        public static final int jys_privacy_policy_portrait = 0x7f060003;
        public static final int jys_privacy_policy_tip_dialog_landscape = 0x7f060004;
        public static final int jys_privacy_policy_tip_dialog_portrait = 0x7f060005;

        public layout() {
        }
    }

    public static final class id {
        public static final int activate_edit = 0x7f050007;
        public static final int activate_edit_img = 0x7f050008;
        public static final int activate_edit_ly = 0x7f050009;
        public static final int activate_title = 0x7f05000a;
        public static final int activate_title_text = 0x7f05000b;
        public static final int alertdialog_message = 0x7f05000e;
        public static final int alertdialog_title = 0x7f05000f;
        public static final int alertdialog_title_text = 0x7f050010;
        public static final int back_image = 0x7f050013;
        public static final int btn_cancle = 0x7f050017;
        public static final int btn_ly = 0x7f050019;
        public static final int btn_negative = 0x7f05001a;
        public static final int btn_next = 0x7f05001b;
        public static final int btn_positive = 0x7f05001d;
        public static final int btn_single = 0x7f05001f;
        public static final int btn_submit = 0x7f050020;
        public static final int btn_two = 0x7f050021;
        public static final int button_panel = 0x7f050022;
        public static final int common_close = 0x7f050027;
        public static final int common_submit = 0x7f050028;
        public static final int custom_web_back_img = 0x7f050029;
        public static final int custom_web_bottom_bar = 0x7f05002a;
        public static final int custom_web_close_img = 0x7f05002b;
        public static final int custom_web_go_img = 0x7f05002c;
        public static final int custom_web_refresh_img = 0x7f05002d;
        public static final int custom_web_title_bar = 0x7f05002e;
        public static final int custom_web_title_text = 0x7f05002f;
        public static final int custom_webview_rl = 0x7f050030;
        public static final int grid_view = 0x7f050035;
        public static final int id_card = 0x7f050039;
        public static final int id_card_content = 0x7f05003a;
        public static final int id_card_number_input_tip_view = 0x7f05003b;
        public static final int id_card_number_input_view = 0x7f05003c;
        public static final int item_icon = 0x7f050042;
        public static final int item_name = 0x7f050044;
        public static final int iv_icon = 0x7f05004f;
        public static final int iv_per = 0x7f050051;
        public static final int pritatix_logo = 0x7f050054;
        public static final int ll_p = 0x7f050055;
        public static final int lt_common_title = 0x7f05005c;
        public static final int lt_common_title_ly = 0x7f05005d;
        public static final int lt_iv_dialog_close = 0x7f050061;
        public static final int privacy_policy_test_panel = 0x7f050076;
        public static final int privacy_text = 0x7f050078;
        public static final int protocol_text = 0x7f050079;
        public static final int protocol_txt = 0x7f05007a;
        public static final int real_name = 0x7f05007b;
        public static final int real_name_authority_cancel_button = 0x7f05007c;
        public static final int real_name_authority_reason_view = 0x7f05007d;
        public static final int real_name_authority_submit_button = 0x7f05007e;
        public static final int real_name_authority_title_view = 0x7f05007f;
        public static final int real_name_content = 0x7f050080;
        public static final int real_name_input_tip_view = 0x7f050081;
        public static final int real_name_input_view = 0x7f050082;
        public static final int remind_msg = 0x7f050084;
        public static final int rl_button = 0x7f050085;
        public static final int rl_layout = 0x7f050086;
        public static final int rl_per = 0x7f050087;
        public static final int shape = 0x7f050089;
        public static final int title_img = 0x7f05008d;
        public static final int title_panel = 0x7f05008e;
        public static final int title_text = 0x7f05008f;
        public static final int title_view_divide_line_view = 0x7f050090;
        public static final int tv_content = 0x7f050093;
        public static final int tv_ji = 0x7f050098;
        public static final int tv_message = 0x7f050099;
        public static final int tv_per_desc = 0x7f05009a;
        public static final int tv_per_flag = 0x7f05009b;
        public static final int tv_per_name = 0x7f05009c;
        public static final int view_line = 0x7f0500aa;
        public static final int webview = 0x7f0500ad;

        public id() {
        }
    }

    public static final class drawable {
        public static final int jys_left_back = 0x7f040001;
        public static final int jys_logo_mini = 0x7f040002;
        public static final int lt_bg_btn   = 0x7f040003;
        public static final int lt_bg_btn_red=0x7f040004 ;
        public static final int lt_btn_bg_blue_shape= 0x7f04000a;
        public static final int lt_btn_bg_gray_shape_c9c9c9= 0x7f04000c;
        public static final int lt_btn_bg_green_shape=0x7f04000e ;
        public static final int lt_btn_bg_red_shape=0x7f04000f ;
        public static final int lt_btn_bg_white_shape= 0x7f040010;
        public static final int lt_common_bg_edit= 0x7f040012;
        public static final int lt_common_dialog_bg= 0x7f040013;
        public static final int lt_custom_progress_dialog_bg= 0x7f040014;
        public static final int lt_help_tel = 0x7f040018;
        public static final int lt_ic_back_black = 0x7f04001e;
        public static final int lt_ic_close_black = 0x7f040023;
        public static final int lt_ic_code_black= 0x7f040025;
        public static final int lt_ic_id_black= 0x7f04002e;
        public static final int lt_ic_ltlogo=0x7f040033 ;
        public static final int lt_ic_name_black= 0x7f040035;
        public static final int lt_ic_permission_album= 0x7f040039;
        public static final int lt_ic_permission_bluetooth= 0x7f04003a;
        public static final int lt_ic_permission_calendar= 0x7f04003b;
        public static final int lt_ic_permission_camera= 0x7f04003c;
        public static final int lt_ic_permission_contacts= 0x7f04003d;
        public static final int lt_ic_permission_location= 0x7f04003e;
        public static final int lt_ic_permission_microphone= 0x7f04003f;
        public static final int lt_ic_permission_notification= 0x7f040040;
        public static final int lt_ic_permission_phone= 0x7f040041;
        public static final int lt_ic_permission_photos= 0x7f040042;
        public static final int lt_ic_permission_push= 0x7f040043;
        public static final int lt_ic_permission_sensor= 0x7f040044;
        public static final int lt_ic_permission_sms= 0x7f040045;
        public static final int lt_ic_permission_storage= 0x7f040046;
        public static final int lt_ic_tips= 0x7f04004d;
        public static final int lt_icon_equipment= 0x7f040057;
        public static final int lt_icon_storage= 0x7f040058;
        public static final int lt_layout_real_name_authority_background= 0x7f040060;
        public static final int lt_loading= 0x7f040061;
        public static final int lt_logo_mini= 0x7f040065;
        public static final int lt_privacy_permission_cancle= 0x7f040066;
        public static final int lt_privacy_permission_choose= 0x7f040067;
        public static final int lt_progress_anim= 0x7f040069;
        public static final int lt_real_name_authority_edit_view_background= 0x7f04006a;
        public static final int lt_success_icon= 0x7f04006c;
        public static final int lt_web_back = 0x7f04006e;
        public static final int lt_web_close= 0x7f04006f;
        public static final int lt_web_go= 0x7f040070;
        public static final int lt_web_refresh= 0x7f040071;
        public static final int lt_welcome_dialog_bg= 0x7f040072;

        public drawable() {
        }
    }

    public static final class dimen {
        public static final int gm_title_size           = 0x7f030000;
        public static final int icon_size               = 0x7f030001;
        public static final int icon_size_login         = 0x7f030002;
        public static final int icon_size_login_bg      = 0x7f030003;
        public static final int icon_size_login_bg_portrait= 0x7f030004;
        public static final int icon_size_login_portrait= 0x7f030005;
        public static final int icon_size_login_press   = 0x7f030006;
        public static final int icon_size_login_small   = 0x7f030007;
        public static final int icon_size_login_small_portrait= 0x7f030008;
        public static final int login_link_icon_size    = 0x7f030009;
        public static final int login_link_text_size    = 0x7f03000a;
        public static final int login_link_text_size_portrait= 0x7f03000b;
        public static final int logo_height             = 0x7f03000c;
        public static final int logo_width              = 0x7f03000d;
        public static final int lt_button_size          = 0x7f03000e;
        public static final int lt_content_size         = 0x7f03000f;
        public static final int lt_real_name_authority_layout_padding= 0x7f030012;
        public static final int lt_real_name_authority_title_text_size= 0x7f030013;
        public static final int lt_title_size           = 0x7f030014;
        public static final int margin_left_text        = 0x7f030015;
        public static final int margin_line             = 0x7f030016;
        public static final int margin_top_text_login   = 0x7f030017;
        public static final int text_size_login         = 0x7f030018;

        public dimen() {
        }
    }

    public static final class color {
        public static final int alpha_80_black          = 0x7f020000;
        public static final int black                   = 0x7f020001;
        public static final int blue_008CE2             = 0x7f020002;
        public static final int blue_0968F7             = 0x7f020003;
        public static final int bt_text_cancle_color    = 0x7f020004;
        public static final int login_link_text_color   = 0x7f020005;
        public static final int lt_cancel_button_background= 0x7f020006;
        public static final int lt_light_gray           = 0x7f02000b;
        public static final int lt_real_name_authority_text_color= 0x7f02000d;
        public static final int lt_submit_button_background= 0x7f02000e;
        public static final int red                     = 0x7f020011;
        public static final int text_color             = 0x7f020012;
        public static final int tip_info_bg            = 0x7f020013;
        public static final int transparent_background = 0x7f020015;
        public static final int white                   = 0x7f020016;

        public color() {
        }
    }
}
