package com.duowan.mobile.livecore;

import com.dodola.rocoo.Hack;

public final class R {

    public static final class layout {
		public static final int activity_channel_template = 2130968592;
		public static final int anchor_list_item_layout = 2130968671;
		public static final int anchorinfocard_layout_corelink = 2130968673;
		public static final int camera = 2130968677;
		public static final int chat_emoticon_layout = 2130968681;
		public static final int choose_locate_dialog = 2130968682;
		public static final int common_custom_toast_layout = 2130968685;
		public static final int cover_photo_edit = 2130968694;
		public static final int cover_photo_edit_land = 2130968695;

		public static final int crop_image_view = 2130968696;

		public static final int date_picker_dialog = 2130968698;
		public static final int date_picker_done_button = 2130968699;
		public static final int date_picker_header_view = 2130968700;
		public static final int date_picker_selected_date = 2130968701;
		public static final int date_picker_view_animator = 2130968702;
		public static final int dialog_insufficient_balance_layout = 2130968704;
		public static final int dialog_shortcut_item_selected;
		public static final int dialog_shortcut_recharge;
		public static final int emoticon_layout = 2130968713;
		public static final int emoticons_grid = 2130968714;
		public static final int emoticons_item = 2130968715;
		public static final int emoticons_layout = 2130968716;
		public static final int firstrecharge_banner_layout;

		public static final int fragment_anchor_impression = 2130968732;
		public static final int fragment_anchor_info_replay_selector = 2130968735;
		public static final int fragment_basic_live_push;
		public static final int fragment_capture = 2130968754;
		public static final int fragment_chat_emotion = 2130968758;
		public static final int fragment_chat_emotion_component = 2130968759;
		public static final int fragment_chat_emotion_popup_component = 2130968760;
		public static final int fragment_gift_package_layout = 2130968771;
		public static final int fragment_interactive_expand = 2130968779;
		public static final int fragment_lianmai_layout = 2130968783;
		public static final int fragment_lianmai_layout_content = 2130968784;
		public static final int fragment_likelamp_renew = 2130968786;
		public static final int fragment_live_chat = 2130968787;

		public static final int fragment_loading = 2130968799;
		public static final int fragment_moment_tab_no_data = 2130968828;
		public static final int fragment_network_error = 2130968834;
		public static final int fragment_no_data = 2130968837;
		public static final int fragment_no_data_with_btn = 2130968839;
		public static final int fragment_no_mobile_live_personal_replay_data = 2130968840;
		public static final int fragment_nomobile_data = 2130968845;
		public static final int fragment_personal_info_card = 2130968849;
		public static final int fragment_personal_page = 2130968850;

		public static final int fragment_reload = 2130968868;
		public static final int fragment_whisper_main = 2130968893;

		public static final int gift_link_componet_layout = 2130968897;

		public static final int hlist_likelamp_other_item = 2130968906;
		public static final int hwpush_buttons_layout = 2130968913;
		public static final int hwpush_collect_tip_dialog = 2130968914;
		public static final int hwpush_collection_item = 2130968915;
		public static final int hwpush_collection_listview = 2130968916;
		public static final int hwpush_icons_layout = 2130968917;
		public static final int hwpush_layout2 = 2130968918;
		public static final int hwpush_layout4 = 2130968919;
		public static final int hwpush_layout7 = 2130968920;
		public static final int hwpush_layout8 = 2130968921;
		public static final int hwpush_msg_show = 2130968922;

		public static final int item_grid_select = 2130968950;
		public static final int item_home_footer = 2130968951;
		public static final int item_label_view = 2130968954;
		public static final int item_mobile_broadcast_footer = 2130968984;
		public static final int item_mobile_live_common_double_replay = 2130968986;
		public static final int item_mobile_live_preview_detail = 2130968989;
		public static final int item_online_business_shops = 2130969013;
		public static final int item_replay_user_info = 2130969022;

		public static final int layout_cavalier_guid = 2130969073;
		public static final int layout_channel_room_slide_tip = 2130969076;
		public static final int layout_channel_room_swipe_tip = 2130969077;
		public static final int layout_common_popup_dialog = 2130969082;
		public static final int layout_common_popup_dialog_button = 2130969083;
		public static final int layout_common_popup_dialog_divider = 2130969084;
		public static final int layout_common_popup_dialog_warn_button = 2130969085;
		public static final int layout_content_recommendation;
		public static final int layout_content_recommendation_landscape;

		public static final int layout_first_top_tab = 2130969101;

		public static final int layout_keyboard_select = 2130969130;
		public static final int layout_link_input_dialog = 2130969136;
		public static final int layout_link_input_number = 2130969137;
		public static final int layout_livepush_item;

		public static final int layout_loading_more = 2130969154;

		public static final int layout_luckylist_item = 2130969160;
		public static final int layout_luckylist_popup = 2130969161;
		public static final int layout_mobile_choose_channel_dialog = 2130969165;
		public static final int layout_network_error_dialog = 2130969190;
		public static final int layout_ok_cancel_color_context_link_dialog = 2130969202;
		public static final int layout_ok_cancel_color_link_dialog = 2130969203;
		public static final int layout_ok_cancel_dialog = 2130969205;
		public static final int layout_ok_cancel_double_text2_link_dialog = 2130969206;
		public static final int layout_ok_cancel_double_text_dis_link_dialog = 2130969207;
		public static final int layout_ok_cancel_double_text_link_dialog = 2130969208;
		public static final int layout_ok_cancel_fps_dialog = 2130969209;
		public static final int layout_ok_cancle_no_more_notice = 2130969211;
		public static final int layout_ok_content_fps_dialog = 2130969212;
		public static final int layout_ok_content_text_link_dialog = 2130969213;
		public static final int layout_ok_dialog = 2130969214;
		public static final int layout_ok_double_text_dis_link_dialog = 2130969216;
		public static final int layout_ok_double_text_link_dialog = 2130969217;
		public static final int layout_ok_tip_top_dialog2 = 2130969219;
		public static final int layout_ol_business_web = 2130969222;
		public static final int layout_progress_bar_dialog = 2130969230;
		public static final int layout_progress_link_dialog = 2130969232;
		public static final int layout_recharge_task_progress = 2130969237;
		public static final int layout_redpacket_input = 2130969242;
		public static final int layout_shortcut_pay_toast = 2130969274;
		public static final int layout_simple_title_bottom = 2130969277;
		public static final int layout_simple_title_center = 2130969278;
		public static final int layout_simple_title_left = 2130969279;
		public static final int layout_simple_title_left_gallery = 2130969280;
		public static final int layout_simple_title_right = 2130969281;
		public static final int layout_simple_title_textview_right = 2130969282;
		public static final int layout_slide_function_component_living_notices = 2130969283;
		public static final int layout_slide_function_component_portrait = 2130969284;
		public static final int layout_slide_function_content_view = 2130969285;
		public static final int layout_star_task_effect = 2130969288;

		public static final int layout_status_container = 2130969291;

		public static final int layout_text_grid_view = 2130969305;
		public static final int layout_text_tips_layout = 2130969306;
		public static final int layout_title_bar_base = 2130969309;

		public static final int layout_titlebar_right_text = 2130969315;
		public static final int layout_treasure_send_gift;
		public static final int layout_turntable_notice_box;
		public static final int leak_canary_display_leak = 2130969328;
		public static final int leak_canary_heap_dump_toast = 2130969329;
		public static final int leak_canary_leak_row = 2130969330;
		public static final int leak_canary_ref_row = 2130969331;
		public static final int leak_canary_ref_top_row = 2130969332;
		public static final int link_combo_button_layout = 2130969333;
		public static final int main = 2130969346;

		public static final int noble_effect_layout_corelink = 2130969392;
		public static final int nobleseat_layout_seat_item = 2130969401;
		public static final int online_info_online_head_item = 2130969403;
		public static final int online_info_online_item = 2130969404;
		public static final int online_role_vp_item = 2130969406;

		public static final int prize_layout;

		public static final int pull_to_refresh_header_horizontal = 2130969424;
		public static final int pull_to_refresh_header_vertical = 2130969425;
		public static final int startask_controller_layout = 2130969440;
		public static final int test_weibo_activity = 2130969447;
		public static final int time_header_label = 2130969448;
        public static final int time_picker_dialog = 2130969449;
		public static final int tips_sltye_big_layout = 2130969451;
		public static final int tips_sltye_layout = 2130969452;
		public static final int toast_layout = 2130969453;
		public static final int toast_layout_imvoice = 2130969454;
		public static final int toast_layout_imvoice_tip = 2130969455;
		public static final int treasure_tip_controller;
		public static final int treasure_tip_group_controller;
		public static final int treasure_up_breadcasd;
        public static final int truelove_guide_tip_new = 2130969467;
        public static final int truelove_layout_due = 2130969469;
        public static final int turntable_dialog_layout;
		public static final int turntable_entry_layout = 2130969473;
		public static final int turntable_fragment = 2130969474;
		public static final int turntable_item_layout;
		public static final int turntable_itembar_layout;
		public static final int turntable_loading_layout;
		public static final int turntable_main;
		public static final int turntable_select_bar;
		public static final int user_product_more_popwindow = 2130969482;
		public static final int view_atmosphere_slide_menu_biz_item = 2130969484;
		public static final int view_gift_amount_list_item = 2130969486;
		public static final int view_line_shadow = 2130969507;
		public static final int view_slide_menu_bench_item = 2130969512;
		public static final int view_slide_menu_biz_item_pre_entrance = 2130969514;

		public static final int webview_container;

		public static final int webview_dialogroot = 2130969531;
		public static final int week_reward_webview = 2130969532;
		public static final int week_star_layout = 2130969533;

		public static final int weektask_entry_layout = 2130969537;
		public static final int year_label_text_view = 2130969541;
		public static final int yy_new_toast_style1 = 2130969542;
		public static final int yy_new_toast_style2 = 2130969543;
		public static final int yy_new_toast_style3 = 2130969544;

		public static final int fragment_live_notice_stream;
		public static final int item_genaral_live_notice;
		
		static {
			dialog_shortcut_item_selected = 2130968707;
			dialog_shortcut_recharge = 2130968708;
			firstrecharge_banner_layout = 2130968724;

			fragment_basic_live_push = 2130968744;
            fragment_live_notice_stream = 2130968791;
            item_genaral_live_notice = 2130968948;
			layout_treasure_send_gift = 2130969318;
			layout_turntable_notice_box = 2130969319;
			turntable_dialog_layout = 2130969472;
			turntable_item_layout = 2130969475;
			turntable_itembar_layout = 2130969476;
			turntable_loading_layout = 2130969477;
			turntable_main = 2130969478;
			turntable_select_bar = 2130969479;

			webview_container = 2130969529;

			treasure_tip_controller = 2130969463;
			treasure_tip_group_controller = 2130969464;
			treasure_up_breadcasd = 2130969465;

			layout_content_recommendation =                 2130969088;
			layout_content_recommendation_landscape =       2130969089;
			layout_livepush_item = 2130969141;
			prize_layout = 2130969423;
		}

		public layout() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}
	
	public static final class mipmap {
		public static final int ic_launcher_yy = 2130903040;

		public mipmap() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}
	
	public static final class plurals {
		public static final int hwpush_delete_tip = 2131558400;

		public plurals() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}
	
	public static final class raw {
		public static final int per_pixel_vertex_shader = 2131165204;
		public static final int per_pixel_fragment_shader = 2131165201;
		public static final int per_pixel_fragment_shader_bitmap = 2131165202;
		public static final int per_pixel_fragment_shader_yuv = 2131165203;
        public static final int beep = 2131165184;


        public static final int fragment_shader_ext = 2131165187;
		public static final int fragment_shader_ext_bilateral_center = 2131165188;
		public static final int vertex_shader = 2131165207;
		public static final int vertex_shader_bilateral_center = 2131165208;
		public static final int public_key = 2131165205;

		public static final int gamevoice_no_auth = 2131165190;
		public static final int gamevoice_no_login = 2131165191;
		public raw() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}

	public static final class string {
		
		public static final int mic_tips;
		public static final int mobile_live_danmaku_forbid_two_m_by_anchor;

		public static final int mobile_live_danmaku_forbid_two_m_by_manager;


		public static final int mobile_live_danmu_forbid_send_message_forever_by_anchor;
		public static final int mobile_live_danmu_forbid_send_message_forever_by_manager;

		public static final int new_str_send_gift_text_format;
		public static final int new_str_send_gift_text_format_low;

		public static final int pull_mic_tips;


		public static final int str_friend_head_index_url_format;
		public static final int str_login_refused = 2131298041;

		public static final int str_minutes_ago_format = 2131298051;
		public static final int str_modify_pwd_ing = 2131298062;

		public static final int str_monthly_traffic_entrance_title = 2131298069;
		public static final int str_multi_mic = 2131298087;

		public static final int str_multi_mic_cancel = 2131298088;
		public static final int str_multi_mic_inviting = 2131298089;
		public static final int str_multi_mic_state_connected = 2131298090;
		public static final int str_multi_mic_state_connecting = 2131298091;

		public static final int str_net_error_common = 2131298122;
		public static final int str_network_not_capable;
		public static final int str_network_weak_tip = 2131298128;
		public static final int str_no_more_notice = 2131298144;
		public static final int str_nobody_on_mic = 2131298147;

		public static final int str_not_login_yet = 2131298150;
		public static final int str_not_reach_union_gift = 2131298151;
		public static final int str_open_danmu = 2131298170;
		public static final int str_param_err = 2131298177;
		public static final int str_pay_error_pls_retry = 2131298187;
		public static final int str_pay_invalid_param_error = 2131298188;
		public static final int str_pay_network_error = 2131298189;
		public static final int str_pay_ticket_verify_error = 2131298190;
		public static final int str_personal_default_location = 2131298192;
		public static final int str_personal_default_signature = 2131298193;
		public static final int str_personal_user_logout_Tips = 2131298194;
		public static final int str_phone_number_already_registered = 2131298197;
		public static final int str_police_limited = 2131298209;
		public static final int str_push_msg_of_monthly_traffic = 2131298213;
		public static final int str_pwd_no_change = 2131298219;
		public static final int str_register_suss_try_auto_login = 2131298237;
		public static final int str_registering = 2131298238;
		public static final int str_report_button_ad = 2131298243;
		public static final int str_report_button_cancel = 2131298244;
		public static final int str_report_button_illegal = 2131298245;
		public static final int str_report_button_insult = 2131298246;
		public static final int str_report_button_other = 2131298247;
		public static final int str_report_button_politics = 2131298248;
		public static final int str_report_button_porn_vulgar = 2131298249;
		public static final int str_report_button_sound_violation = 2131298250;
		public static final int str_report_button_vulgar = 2131298251;
		public static final int str_report_exception = 2131298255;
		public static final int str_report_fail = 2131298256;
		public static final int str_report_failed = 2131298257;
		public static final int str_report_repeat = 2131298258;
		public static final int str_report_success = 2131298262;
		public static final int str_report_success_new = 2131298263;
		public static final int str_report_title = 2131298264;
		public static final int str_request_forum_timeout = 2131298266;
		public static final int str_retake_photo = 2131298272;
		public static final int str_safe_notice_message_with_finance_sensitive_word = 2131298277;
		public static final int str_search_contentRecommend = 2131298311;
		public static final int str_send = 2131298330;
		public static final int str_send_fail = 2131298331;
		public static final int str_send_gift_text_format = 2131298337;
		public static final int str_send_im_message_failed = 2131298343;
		public static final int str_send_ticket_succ = 2131298346;
		public static final int str_server_down = 2131298348;
		public static final int str_server_is_busy = 2131298350;
		public static final int str_set_invalid_date = 2131298351;
		public static final int str_share_channel_default_text = 2131298376;
		public static final int str_share_channel_text_format = 2131298377;
		public static final int str_share_channel_url_format = 2131298380;
		public static final int str_short_date_format = 2131298387;
		public static final int str_short_time_format = 2131298389;
		public static final int str_sms_code_outdated = 2131298392;
		public static final int str_specific_ticket_too_much = 2131298397;
		public static final int str_subscribe = 2131298409;
		public static final int str_subscribe_failed = 2131298411;
		public static final int str_subscribe_succed = 2131298412;
		public static final int str_text_combo_gift;
		public static final int str_text_team_compet_kick_notice = 2131298433;
		public static final int str_text_union_gift;
		public static final int str_ticket_too_much = 2131298435;
        public static final int str_time_format = 2131298436;
        public static final int str_tip_channel_able_all_text = 2131298439;
		public static final int str_tip_channel_able_text = 2131298440;
		public static final int str_tip_channel_able_toast_text = 2131298441;
		public static final int str_tip_channel_disable_all_text = 2131298442;
		public static final int str_tip_channel_disable_text = 2131298443;
		public static final int str_tip_channel_disable_toast_text = 2131298444;
		public static final int str_tip_moral_quality_state_high = 2131298445;
		public static final int str_tip_moral_quality_state_middle = 2131298446;
		public static final int str_tip_violation_warn = 2131298447;
		public static final int str_tips_of_set_new_pwd = 2131298452;
		public static final int str_tips_voice_message = 2131298456;

		public static final int str_today = 2131298469;
		public static final int str_token_decode_error = 2131298470;
		public static final int str_top_mic_subscribe = 2131298476;
		public static final int str_uname_or_pwd_error = 2131298480;
		public static final int str_unsubscribe = 2131298490;
		public static final int str_unsubscribe_fail = 2131298491;
		public static final int str_unsubscribe_succ = 2131298492;
		public static final int str_uploading_feedback = 2131298508;
		public static final int str_uploading_photo = 2131298509;

		public static final int str_uploading_suggest = 2131298511;
		public static final int str_use_this_photo = 2131298513;
		public static final int str_user_not_exist = 2131298526;
		public static final int str_video_follow_no_follow_tips = 2131298541;
		public static final int str_video_viewer_loss = 2131298544;
		public static final int str_vip_expression_too_much_limit = 2131298545;

		public static final int str_wrong_number = 2131298561;
		public static final int str_yesterday = 2131298564;
		public static final int str_yyuid_conflict = 2131298569;
		public static final int string_channel_id_select_cancel = 2131298573;
		public static final int string_channel_id_select_ok = 2131298574;
		public static final int string_channel_id_select_second_title = 2131298575;
		public static final int string_channel_id_select_title = 2131298576;

		public static final int sty_video_publisher_loss = 2131298625;
		public static final int tencentweibo = 2131298629;



		public static final int textOff = 2131298630;
		public static final int textOn = 2131298631;
		public static final int text_size_multiplier_inner = 2131298632;
		public static final int text_size_multiplier_normal = 2131298633;
		public static final int text_size_multiplier_outer = 2131298634;

		public static final int time_day_before = 2131298641;
		public static final int time_hour_before = 2131298643;
		public static final int time_just_now = 2131298644;
		public static final int time_min_before = 2131298645;
		public static final int time_month_before = 2131298646;
		public static final int time_placeholder = 2131298647;
		public static final int time_separator = 2131298648;
		public static final int time_unit_min = 2131298649;

		public static final int time_year_before = 2131298651;
		public static final int to_clipboard = 2131298656;

		public static final int treasure_charge_btn = 2131298661;
		public static final int treasure_fancy_btn = 2131298662;
		public static final int treasure_group_info = 2131298663;
		public static final int treasure_group_info2 = 2131298664;
		public static final int treasure_group_rank_info = 2131298666;
		public static final int treasure_introduce_s1 = 2131298667;
		public static final int treasure_introduce_s2 = 2131298668;
		public static final int treasure_item1 = 2131298669;
		public static final int treasure_item2 = 2131298670;
		public static final int treasure_item3 = 2131298671;
		public static final int treasure_join_btn = 2131298672;
		public static final int treasure_rank_btn = 2131298673;
		public static final int true_love_auto_flower_feedback = 2131298674;


		public static final int tumblr = 2131298692;
		public static final int twitter = 2131298694;

		public static final int video_camera = 2131298705;
		public static final int video_group_share_info = 2131298710;

		public static final int vkontakte = 2131298717;
		public static final int wait_for_lianmai_response = 2131298719;

		public static final int website = 2131298770;
		public static final int wechat = 2131298771;
		public static final int wechat_client_inavailable = 2131298773;

		public static final int wechatfavorite = 2131298774;
		public static final int wechatmoments = 2131298775;
		public static final int weibo_oauth_regiseter = 2131298776;
		public static final int weibo_upload_content = 2131298777;
		public static final int xianchang_follow_tips = 2131298779;
		public static final int yixin = 2131298782;
		public static final int yixin_client_inavailable = 2131298783;
		public static final int yixinmoments = 2131298784;
		public static final int year_picker_description = 2131296310;
		public static final int youdao = 2131298785;

		static {
			mic_tips = 2131297051;
			mobile_live_danmaku_forbid_two_m_by_anchor = 2131297097;
			mobile_live_danmaku_forbid_two_m_by_manager = 2131297098;
			mobile_live_danmu_forbid_send_message_forever_by_anchor = 2131297099;
			mobile_live_danmu_forbid_send_message_forever_by_manager = 2131297100;
			new_str_send_gift_text_format = 2131297289;
			new_str_send_gift_text_format_low = 2131297290;
			pull_mic_tips = 2131297412;
			str_friend_head_index_url_format = 2131297906;
			str_network_not_capable = 2131298126;
			str_text_combo_gift = 2131298432;
			str_text_union_gift = 2131298434;
		}

		public string() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}
}
