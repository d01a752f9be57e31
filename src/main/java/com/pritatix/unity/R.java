package com.pritatix.unity;

public final class R {
	private R(){}
	
	public static final class color {
		private color() { }

		public static final int black = 0x7f010001;
		public static final int login_link_text_color = 0x7f010005;
		public static final int lt_cancel_button_background = 0x7f010006;
		public static final int lt_light_gray = 0x7f01000b;
		public static final int lt_real_name_authority_text_color = 0x7f01000d;
		public static final int lt_submit_button_background = 0x7f01000e;
		public static final int red = 0x7f010011;
		public static final int text_color = 0x7f010012;
		public static final int tip_info_bg = 0x7f010013;
		public static final int transparent_background = 0x7f010015;
		public static final int white = 0x7f010016;
	}

	public static final class dimen {
		private dimen() { }

		public static final int gm_title_size = 0x7f020000;
		public static final int icon_size = 0x7f020001;
		public static final int icon_size_login = 0x7f020002;
		public static final int icon_size_login_bg = 0x7f020003;
		public static final int icon_size_login_bg_portrait = 0x7f020004;
		public static final int icon_size_login_portrait = 0x7f020005;
		public static final int icon_size_login_press = 0x7f020006;
		public static final int icon_size_login_small = 0x7f020007;
		public static final int icon_size_login_small_portrait = 0x7f020008;
		public static final int login_link_icon_size = 0x7f020009;
		public static final int login_link_text_size = 0x7f02000a;
		public static final int login_link_text_size_portrait = 0x7f02000b;
		public static final int logo_height = 0x7f02000c;
		public static final int logo_width = 0x7f02000d;
		public static final int lt_button_size = 0x7f02000e;
		public static final int lt_content_size = 0x7f02000f;
		public static final int lt_real_name_authority_layout_padding = 0x7f020012;
		public static final int lt_real_name_authority_title_text_size = 0x7f020013;
		public static final int lt_title_size = 0x7f020014;
		public static final int margin_left_text = 0x7f020015;
		public static final int margin_line = 0x7f020016;
		public static final int margin_top_text_login = 0x7f020017;
		public static final int text_size_login = 0x7f020018;
	}

	public static final class drawable {
		private drawable() { }

		public static final int bg_btn_gray = 0x7f030001;
		public static final int bg_btn_stoken = 0x7f030002;
		public static final int bg_loading = 0x7f030003;
		public static final int bg_pop = 0x7f030004;
		public static final int forget_pwd_bg = 0x7f030005;
		public static final int ic_launcher = 0x7f030006;
		public static final int lt_bg_btn = 0x7f030009;
		public static final int lt_bg_btn_red = 0x7f03000a;
		public static final int lt_btn_bg_blue_shape = 0x7f03000f;
		public static final int lt_common_bg_edit = 0x7f030017;
		public static final int lt_common_dialog_bg = 0x7f030018;
		public static final int lt_help_tel = 0x7f03001d;
		public static final int lt_ic_back_black = 0x7f030023;
		public static final int lt_ic_close_black = 0x7f030028;
		public static final int lt_ic_code_black = 0x7f03002a;
		public static final int lt_ic_ltlogo = 0x7f030038;
		public static final int lt_ic_tips = 0x7f030052;
		public static final int lt_icon_equipment = 0x7f03005c;
		public static final int lt_icon_storage = 0x7f03005d;
		public static final int lt_layout_real_name_authority_background = 0x7f030064;
		public static final int lt_logo_mini = 0x7f030069;
		public static final int lt_real_name_authority_edit_view_background = 0x7f03006e;
		public static final int lt_web_back = 0x7f030072;
		public static final int lt_web_close = 0x7f030073;
		public static final int lt_web_go = 0x7f030074;
		public static final int lt_web_refresh = 0x7f030075;
		public static final int lt_welcome_dialog_bg = 0x7f030076;
		public static final int oneside_round_rectangle = 0x7f030077;
		public static final int register_bg = 0x7f030078;
		public static final int register_ed_bg = 0x7f030079;
		public static final int round_rectangle = 0x7f03007a;
		public static final int visitor_bg = 0x7f03007b;
	}

	public static final class id {
		private id() { }

		public static final int activate_edit = 0x7f040007;
		public static final int activate_edit_img = 0x7f040008;
		public static final int activate_edit_ly = 0x7f040009;
		public static final int activate_title = 0x7f04000a;
		public static final int activate_title_text = 0x7f04000b;
		public static final int alertdialog_message = 0x7f04000e;
		public static final int alertdialog_title = 0x7f04000f;
		public static final int alertdialog_title_text = 0x7f040010;
		public static final int btn_negative = 0x7f04001a;
		public static final int btn_next = 0x7f04001b;
		public static final int btn_positive = 0x7f04001d;
		public static final int btn_single = 0x7f04001f;
		public static final int btn_two = 0x7f040021;
		public static final int common_close = 0x7f040027;
		public static final int common_submit = 0x7f040028;
		public static final int custom_web_back_img = 0x7f040029;
		public static final int custom_web_bottom_bar = 0x7f04002a;
		public static final int custom_web_close_img = 0x7f04002b;
		public static final int custom_web_go_img = 0x7f04002c;
		public static final int custom_web_refresh_img = 0x7f04002d;
		public static final int custom_web_title_bar = 0x7f04002e;
		public static final int custom_web_title_text = 0x7f04002f;
		public static final int custom_webview_rl = 0x7f040030;
		public static final int grid_view = 0x7f040035;
		public static final int id_card_number_input_tip_view = 0x7f04003b;
		public static final int id_card_number_input_view = 0x7f04003c;
		public static final int item_icon = 0x7f040042;
		public static final int item_name = 0x7f040044;
		public static final int pritatix_logo = 0x7f040054;
		public static final int real_name_authority_cancel_button = 0x7f04007c;
		public static final int real_name_authority_reason_view = 0x7f04007d;
		public static final int real_name_authority_submit_button = 0x7f04007e;
		public static final int real_name_authority_title_view = 0x7f04007f;
		public static final int real_name_input_tip_view = 0x7f040081;
		public static final int real_name_input_view = 0x7f040082;
		public static final int remind_msg = 0x7f040084;
		public static final int shape = 0x7f040089;
		public static final int title_view_divide_line_view = 0x7f040090;
		public static final int user_del = 0x7f0400a1;
		public static final int webview = 0x7f0400ad;
		public static final int welcome_logo = 0x7f0400ae;
		public static final int welcome_text = 0x7f0400af;
	}

	public static final class layout {
		private layout() { }

		public static final int lt_activate_dialog = 0x7f050009;
		public static final int lt_custom_alert_dialog = 0x7f050013;
		public static final int lt_custom_webview = 0x7f050014;
		public static final int lt_image_text = 0x7f05001b;
		public static final int lt_layout_real_name_authority = 0x7f050024;
		public static final int lt_permission_remind_dialog = 0x7f05002d;
	}

	public static final class string {
		private string() { }

		public static final int app_name = 0x7f070000;

		public static final int lt_10001 = 0x7f070002;
		public static final int lt_10002 = 0x7f070003;
		public static final int lt_10003 = 0x7f070004;
		public static final int lt_10004 = 0x7f070005;
		public static final int lt_10005 = 0x7f070006;
		public static final int lt_10006 = 0x7f070007;
		public static final int lt_10009 = 0x7f070008;
		public static final int lt_10010 = 0x7f070009;
		public static final int lt_10011 = 0x7f07000a;
		public static final int lt_10012 = 0x7f07000b;
		public static final int lt_10016 = 0x7f07000c;

		public static final int lt_30001 = 0x7f07000d;
		public static final int lt_30002 = 0x7f07000e;
		public static final int lt_30003 = 0x7f07000f;
		public static final int lt_30004 = 0x7f070010;
		public static final int lt_30005 = 0x7f070011;
		public static final int lt_30006 = 0x7f070012;
		public static final int lt_30007 = 0x7f070013;
		public static final int lt_30008 = 0x7f070014;

		public static final int lt_50001 = 0x7f070015;
		public static final int lt_50002 = 0x7f070016;
		public static final int lt_50003 = 0x7f070017;

		public static final int lt_70001 = 0x7f070018;
		public static final int lt_70002 = 0x7f070019;
		public static final int lt_70003 = 0x7f07001a;
		public static final int lt_70004 = 0x7f07001b;
		public static final int lt_70005 = 0x7f07001c;
		public static final int lt_70006 = 0x7f07001d;
		public static final int lt_70007 = 0x7f07001e;
		public static final int lt_account_switch_msg = 0x7f07001f;
		public static final int lt_agree_privacy_policy_text = 0x7f070020;
		public static final int lt_analyze_page_fail_msg = 0x7f070021;
		public static final int lt_ask_help_fail_msg = 0x7f070022;
		public static final int lt_ask_pay_try_again_msg = 0x7f070023;
		public static final int lt_back_text = 0x7f070025;
		public static final int lt_bind_remind_msg = 0x7f070027;
		public static final int lt_bind_success_msg = 0x7f070028;
		public static final int lt_bind_text = 0x7f070029;
		public static final int lt_cancel_privacy_policy_msg = 0x7f07002a;
		public static final int lt_cancel_privacy_policy_text = 0x7f07002b;
		public static final int lt_cancel_text = 0x7f07002c;
		public static final int lt_close_text = 0x7f07002f;
		public static final int lt_confirm_pay_text = 0x7f070030;
		public static final int lt_confirm_text = 0x7f070031;
		public static final int lt_continue_switch_text = 0x7f070032;
		public static final int lt_continue_text = 0x7f070033;
		public static final int lt_data_format_msg = 0x7f070034;
		public static final int lt_decrypt_fail_msg = 0x7f070035;
		public static final int lt_delete_msg = 0x7f070036;
		public static final int lt_delete_text = 0x7f070037;
		public static final int lt_encrypt_fail_msg = 0x7f070038;
		public static final int lt_fail_text = 0x7f070039;
		public static final int lt_fast_login_button1_text = 0x7f07003a;
		public static final int lt_fast_login_button2_text = 0x7f07003b;
		public static final int lt_fast_login_pay_toast_msg = 0x7f07003c;
		public static final int lt_fast_login_title = 0x7f07003d;
		public static final int lt_fast_login_toast_msg1 = 0x7f07003e;
		public static final int lt_fast_login_toast_msg2 = 0x7f07003f;
		public static final int lt_go_realname_auth_text = 0x7f070041;
		public static final int lt_guest_pay_login = 0x7f070043;
		public static final int lt_guest_pay_login_tip = 0x7f070044;
		public static final int lt_hint_text = 0x7f070045;
		public static final int lt_home_choice_text = 0x7f070046;
		public static final int lt_home_forget_password_text = 0x7f070047;
		public static final int lt_home_guest_login_text = 0x7f070048;
		public static final int lt_home_login_text = 0x7f070049;
		public static final int lt_home_register_text = 0x7f07004a;

		public static final int lt_id_card_number_hint_text = 0x7f07004b;
		public static final int lt_id_card_number_illegal_tip = 0x7f07004c;
		public static final int lt_id_card_number_input_tip_text = 0x7f07004d;

		public static final int lt_input_activate_msg = 0x7f07004e;
		public static final int lt_input_activate_title = 0x7f07004f;
		public static final int lt_input_password_msg = 0x7f070051;
		public static final int lt_input_username_msg = 0x7f070053;
		public static final int lt_load_page_fail_msg = 0x7f070054;
		public static final int lt_login_activate_text = 0x7f070055;
		public static final int lt_login_auth_fail_msg = 0x7f070056;
		public static final int lt_login_error_msg = 0x7f070057;
		public static final int lt_login_fail_msg = 0x7f070058;
		public static final int lt_login_forget_password_text = 0x7f07005a;
		public static final int lt_login_help_text = 0x7f07005b;
		public static final int lt_login_hidden_text = 0x7f07005c;
		public static final int lt_login_login_text = 0x7f07005d;
		public static final int lt_login_register_text = 0x7f07005e;
		public static final int lt_login_show_text = 0x7f07005f;
		public static final int lt_login_success_msg = 0x7f070060;
		public static final int lt_login_text = 0x7f070061;
		public static final int lt_login_verify_text = 0x7f070062;
		public static final int lt_logout_msg = 0x7f070063;
		public static final int lt_logout_success_msg = 0x7f070064;
		public static final int lt_logout_text = 0x7f070065;

		public static final int lt_need_activate_msg = 0x7f070066;
		public static final int lt_network_abnormal_msg = 0x7f070067;
		public static final int lt_never_remind_text = 0x7f070068;
		public static final int lt_next_time_text = 0x7f07006a;
		public static final int lt_no_install_app_msg = 0x7f07006b;
		public static final int lt_no_login_msg = 0x7f07006c;
		public static final int lt_no_space_msg = 0x7f07006d;

		public static final int lt_order_fail_msg = 0x7f07006e;
		public static final int lt_order_info_null_msg = 0x7f07006f;

		public static final int lt_package_abnormal_msg = 0x7f070070;
		public static final int lt_package_abnormal_text = 0x7f070071;
		public static final int lt_param_is_empty = 0x7f070072;
		public static final int lt_pay_account_text = 0x7f070074;
		public static final int lt_pay_cancel_msg = 0x7f070075;
		public static final int lt_pay_center_text = 0x7f070076;
		public static final int lt_pay_check_msg = 0x7f070077;
		public static final int lt_pay_error_msg = 0x7f070078;
		public static final int lt_pay_fail_msg = 0x7f070079;
		public static final int lt_pay_game_text = 0x7f07007a;
		public static final int lt_pay_gamezone_text = 0x7f07007b;
		public static final int lt_pay_inavailable_msg = 0x7f07007c;
		public static final int lt_pay_login = 0x7f07007d;
		public static final int lt_pay_login_fail = 0x7f07007e;
		public static final int lt_pay_login_tip = 0x7f07007f;
		public static final int lt_pay_order_text = 0x7f070080;
		public static final int lt_pay_query_fail_msg = 0x7f070081;
		public static final int lt_pay_result_text = 0x7f070082;
		public static final int lt_pay_service_abnormal_msg = 0x7f070083;
		public static final int lt_pay_success_msg = 0x7f070084;
		public static final int lt_pay_text = 0x7f070086;
		public static final int lt_payway_alipay = 0x7f070087;
		public static final int lt_payway_alipayqr = 0x7f070088;
		public static final int lt_payway_error_msg = 0x7f070089;
		public static final int lt_payway_huabei = 0x7f07008a;
		public static final int lt_payway_select_text = 0x7f07008b;
		public static final int lt_payway_unionpay = 0x7f07008c;
		public static final int lt_payway_wechatpay = 0x7f07008d;
		public static final int lt_platform_jys = 0x7f07008f;
		public static final int lt_platform_pritatix = 0x7f070090;
		public static final int lt_platform_ltoversea = 0x7f070091;
		public static final int lt_privacy_policy_text = 0x7f070095;

		public static final int lt_quit_msg = 0x7f070096;
		public static final int lt_quit_success_msg = 0x7f070097;
		public static final int lt_quit_text = 0x7f070098;

		public static final int lt_real_name_authority_cancel_button_text = 0x7f070099;
		public static final int lt_real_name_authority_submit_button_text = 0x7f07009a;
		public static final int lt_real_name_authority_tip_text = 0x7f07009b;
		public static final int lt_real_name_authority_title_text = 0x7f07009c;
		public static final int lt_real_name_can_not_be_empty_tip = 0x7f07009d;
		public static final int lt_real_name_hint_text = 0x7f07009e;
		public static final int lt_real_name_input_tip_text = 0x7f07009f;

		public static final int lt_realname_auth_toast_msg1 = 0x7f0700a3;
		public static final int lt_realname_auth_toast_msg2 = 0x7f0700a4;
		public static final int lt_refuse_privacy_policy_text = 0x7f0700a6;
		public static final int lt_register_bind_msg = 0x7f0700a8;
		public static final int lt_remind_text = 0x7f0700a9;
		public static final int lt_request_permission_msg = 0x7f0700aa;
		public static final int lt_request_permission_msg1 = 0x7f0700ab;
		public static final int lt_request_permission_msg2 = 0x7f0700ac;
		public static final int lt_request_permission_remind_msg = 0x7f0700ad;

		public static final int lt_set_permission_msg = 0x7f0700ae;
		public static final int lt_setting_text = 0x7f0700af;
		public static final int lt_share_way_invalid_msg = 0x7f0700b0;
		public static final int lt_skip_text = 0x7f0700b1;
		public static final int lt_state_permission_name = 0x7f0700b3;
		public static final int lt_storage_permission_name = 0x7f0700b4;
		public static final int lt_success_text = 0x7f0700b5;
		public static final int lt_switch_account_text = 0x7f0700b6;
		public static final int lt_switch_remind_msg = 0x7f0700b7;

		public static final int lt_upgrade_account_text = 0x7f0700b9;
		public static final int lt_user_cancel_login_msg = 0x7f0700bb;
		public static final int lt_wait_consume_product_msg = 0x7f0700bd;
		public static final int lt_wait_data_load_msg = 0x7f0700be;
		public static final int lt_wait_login_msg = 0x7f0700bf;
		public static final int lt_wait_no_finish_order_msg = 0x7f0700c0;
		public static final int lt_wait_order_msg = 0x7f0700c1;
		public static final int lt_wait_page_load_msg = 0x7f0700c2;
		public static final int lt_wait_pay_result_msg = 0x7f0700c3;
		public static final int lt_wait_query_balance_msg = 0x7f0700c4;
		public static final int lt_wait_start_pay_service_msg = 0x7f0700c5;
		public static final int lt_wait_verify_msg = 0x7f0700c6;
		public static final int lt_warn_text = 0x7f0700c7;
		public static final int lt_welcome_msg = 0x7f0700c8;
	}

	public static final class style {
		private style() { }

		public static final int AppBasePritatix = 0x7f080000;
		public static final int CommonCloseBtn = 0x7f080002;
		public static final int CommonDivideView = 0x7f080003;
		public static final int CommonEditText = 0x7f080004;
		public static final int CommonGoBackBtn = 0x7f080005;
		public static final int CommonSubmitBtn = 0x7f080006;
		public static final int CustomDialog = 0x7f080007;
		public static final int LtCommonDialog = 0x7f080009;
		public static final int NotFullPritatix = 0x7f08000a;
		public static final int TransparentPritatix = 0x7f08000b;
	}

}
