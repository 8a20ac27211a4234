package com.duowan.mobile.livecore;

import com.dodola.rocoo.Hack;

public final class R {

    public static final class drawable {
        public static final int about_yy_logo = 2130837504; // 0x7f020000
        public static final int accent_gift_empty = 2130837505; // 0x7f020001
        public static final int add_grallery_corner = 2130837513; // 0x7f020009
        public static final int add_grallery_none_corner = 2130837514; // 0x7f02000a
        public static final int add_grallery_none_corner_perssed = 2130837515; // 0x7f02000b
        public static final int add_grallery_none_cornoer_selector = 2130837516; // 0x7f02000c
        public static final int addtag_new_bg = 2130837518; // 0x7f02000e
        public static final int addtag_new_bg_press = 2130837519; // 0x7f02000f
        public static final int am = 2130837520; // 0x7f020010
        public static final int anchor_id_background = 2130837521; // 0x7f020011
        public static final int anchor_id_press_background = 2130837522; // 0x7f020012
        public static final int anchot_id_background_selector = 2130837563; // 0x7f02003b
        public static final int anim_ylink_swipe = 2130837565; // 0x7f02003d
        public static final int arrow_fcg = 2130837568; // 0x7f020040
        public static final int auth_follow_cb_chd = 2130837576; // 0x7f020048
        public static final int auth_follow_cb_unc = 2130837577; // 0x7f020049
        public static final int basic_black2_qipao_bg = 2130837585; // 0x7f020051
        public static final int basic_black_qipao_bg = 2130837586; // 0x7f020052
        public static final int basic_func_exit_channel_normal = 2130837587; // 0x7f020053
        public static final int basic_func_exit_channel_pressed = 2130837588; // 0x7f020054
        public static final int basic_func_img_rotate = 2130837589; // 0x7f020055
        public static final int basic_func_img_rotate_landscape = 2130837590; // 0x7f020056
        public static final int basic_func_img_rotate_landscape_pressed = 2130837591; // 0x7f020057
        public static final int basic_func_img_rotate_pressed = 2130837592; // 0x7f020058
        public static final int basic_func_img_share_normal = 2130837593; // 0x7f020059
        public static final int basic_func_img_share_pressed = 2130837594; // 0x7f02005a
        public static final int basic_live_leak_network_tips = 2130837595; // 0x7f02005b
        public static final int bb = 2130837599; // 0x7f02005f
        public static final int bc_diamond_bg = 2130837601; // 0x7f020061
        public static final int bc_notify_diamonds = 2130837604; // 0x7f020064
        public static final int bc_notify_gold = 2130837605; // 0x7f020065
        public static final int bg_airplane1_banner = 2130837612; // 0x7f02006c
        public static final int bg_airplane1_sid = 2130837613; // 0x7f02006d
        public static final int bg_airplane2_banner = 2130837614; // 0x7f02006e
        public static final int bg_airplane2_sid = 2130837615; // 0x7f02006f
        public static final int bg_anchor_impression_edit = 2130837623; // 0x7f020077
        public static final int bg_anchor_impression_exchange = 2130837624; // 0x7f020078
        public static final int bg_anchor_impression_exchange_press = 2130837625; // 0x7f020079
        public static final int bg_anchor_impression_tip = 2130837626; // 0x7f02007a
        public static final int bg_anchor_info_card_corelink = 2130837627; // 0x7f02007b
        public static final int bg_basic_fun_seekbar_finger = 2130837632; // 0x7f020080
        public static final int bg_basic_fun_seekbar_finger2 = 2130837633; // 0x7f020081
        public static final int bg_basic_fun_seekbar_max = 2130837634; // 0x7f020082
        public static final int bg_basic_fun_seekbar_min = 2130837635; // 0x7f020083
        public static final int bg_basic_function_exit_channel = 2130837636; // 0x7f020084
        public static final int bg_basic_function_living_notice = 2130837637; // 0x7f020085
        public static final int bg_basic_function_living_notice_press = 2130837638; // 0x7f020086
        public static final int bg_basic_function_living_notice_seclet = 2130837639; // 0x7f020087
        public static final int bg_basic_function_screen_rotate = 2130837640; // 0x7f020088
        public static final int bg_channel_more = 2130837656; // 0x7f020098
        public static final int bg_channel_password_input = 2130837657; // 0x7f020099
        public static final int bg_channel_select_cancel_left_corner = 2130837658; // 0x7f02009a
        public static final int bg_channel_select_cancel_left_corner_press = 2130837659; // 0x7f02009b
        public static final int bg_channel_select_ok_bottom_corner = 2130837660; // 0x7f02009c
        public static final int bg_channel_select_ok_bottom_corner_press = 2130837661; // 0x7f02009d
        public static final int bg_channel_select_ok_right_corner = 2130837662; // 0x7f02009e
        public static final int bg_channel_select_ok_right_corner_press = 2130837663; // 0x7f02009f
        public static final int bg_chat_input = 2130837664; // 0x7f0200a0
        public static final int bg_chat_send = 2130837665; // 0x7f0200a1
        public static final int bg_conversation_input = 2130837668; // 0x7f0200a4
        public static final int bg_corelink_user_info_popup = 2130837669; // 0x7f0200a5
        public static final int bg_definition_normal = 2130837677; // 0x7f0200ad
        public static final int bg_definition_selected = 2130837678; // 0x7f0200ae
        public static final int bg_fenxiang = 2130837691; // 0x7f0200bb
        public static final int bg_finance_safe_notice = 2130837692; // 0x7f0200bc
        public static final int bg_group_header = 2130837708; // 0x7f0200cc
        public static final int bg_hot_words_focused = 2130837709; // 0x7f0200cd
        public static final int bg_hot_words_label_normal = 2130837710; // 0x7f0200ce
        public static final int bg_hot_words_label_pressed = 2130837711; // 0x7f0200cf
        public static final int bg_hot_words_normal = 2130837712; // 0x7f0200d0
        public static final int bg_hot_words_pressed = 2130837713; // 0x7f0200d1
        public static final int bg_item_selector = 2130837721; // 0x7f0200d9
        public static final int bg_lian_mai_apply_nor = 2130837726; // 0x7f0200de
        public static final int bg_lian_mai_apply_over_nor = 2130837728; // 0x7f0200e0
        public static final int bg_lian_mai_apply_over_pre = 2130837729; // 0x7f0200e1
        public static final int bg_lian_mai_apply_pre = 2130837730; // 0x7f0200e2
        public static final int bg_lian_mai_apply_text = 2130837731; // 0x7f0200e3
        public static final int bg_live_exit = 2130837734; // 0x7f0200e6
        public static final int bg_live_notice = 2130837740; // 0x7f0200ec
        public static final int bg_living_nav_close = 2130837742; // 0x7f0200ee
        public static final int bg_living_pop_up_item_normal = 2130837744; // 0x7f0200f0
        public static final int bg_living_pop_up_item_pressed = 2130837745; // 0x7f0200f1
        public static final int bg_luckylist_bottom_btn = 2130837752; // 0x7f0200f8
        public static final int bg_luckylist_bottom_btn_pressed = 2130837753; // 0x7f0200f9
        public static final int bg_luckylist_btn_selector = 2130837754; // 0x7f0200fa
        public static final int bg_luckylist_rank1 = 2130837755; // 0x7f0200fb
        public static final int bg_luckylist_rank2 = 2130837756; // 0x7f0200fc
        public static final int bg_luckylist_rank3 = 2130837757; // 0x7f0200fd
        public static final int bg_mimakuang_normal = 2130837764; // 0x7f020104
        public static final int bg_mimakuang_shurushi = 2130837765; // 0x7f020105
        public static final int bg_noble_level = 2130837823; // 0x7f02013f
        public static final int bg_noble_progress_normal = 2130837826; // 0x7f020142
        public static final int bg_normal_emotion_selector = 2130837827; // 0x7f020143
        public static final int bg_notnoble = 2130837828; // 0x7f020144
        public static final int bg_official_anchor_tab_line = 2130837832; // 0x7f020148
        public static final int bg_official_program_info_content_normal = 2130837833; // 0x7f020149
        public static final int bg_official_program_info_content_press = 2130837834; // 0x7f02014a
        public static final int bg_preview_btn_selector = 2130837846; // 0x7f020156
        public static final int bg_preview_btn_unsubcribed = 2130837847; // 0x7f020157
        public static final int bg_preview_detail_tag = 2130837848; // 0x7f020158
        public static final int bg_preview_nav_pop_title = 2130837849; // 0x7f020159
        public static final int bg_profile_white_btn_slector = 2130837853; // 0x7f02015d
        public static final int bg_recharge_custom = 2130837857; // 0x7f020161
        public static final int bg_rectangle_button_cancel_background = 2130837863; // 0x7f020167
        public static final int bg_round_bottom_black = 2130837874; // 0x7f020172
        public static final int bg_search_top_btn_unactived = 2130837887; // 0x7f02017f
        public static final int bg_search_top_btn_unactived_new = 2130837888; // 0x7f020180
        public static final int bg_slide_function_component_danmu_manage = 2130837892; // 0x7f020184
        public static final int bg_slide_function_component_flyticket = 2130837893; // 0x7f020185
        public static final int bg_slide_function_component_share_mode = 2130837898; // 0x7f02018a
        public static final int bg_sponor_title = 2130837907; // 0x7f020193
        public static final int bg_start_live_btn = 2130837908; // 0x7f020194
        public static final int bg_start_live_btn_close = 2130837909; // 0x7f020195
        public static final int bg_start_live_btn_close_nor = 2130837910; // 0x7f020196
        public static final int bg_start_live_btn_close_press = 2130837911; // 0x7f020197
        public static final int bg_start_live_btn_goon = 2130837912; // 0x7f020198
        public static final int bg_start_live_btn_nor = 2130837913; // 0x7f020199
        public static final int bg_start_live_btn_pres = 2130837914; // 0x7f02019a
        public static final int bg_start_live_invite_dialog = 2130837915; // 0x7f02019b
        public static final int bg_switch_off = 2130837920; // 0x7f0201a0
        public static final int bg_switch_on = 2130837921; // 0x7f0201a1
        public static final int bg_text_tip = 2130837923; // 0x7f0201a3
        public static final int bg_treasure1;
        public static final int bg_treasure2;
        public static final int bg_treasure3;
        public static final int bg_treasure4;
        public static final int bg_treasure5;
        public static final int bg_treasure_basic;
        public static final int bg_truelove_duo_iv = 2130837933; // 0x7f0201ad
        public static final int bg_turntable_close_btn_selector = 2130837934; // 0x7f0201ae
        public static final int bg_turntable_luckylist = 2130837935; // 0x7f0201af
        public static final int bg_turntable_notice_box = 2130837936; // 0x7f0201b0
        public static final int bg_turntable_send_gift_btn_disable;
        public static final int bg_turntable_send_gift_btn_normal = 2130837938; // 0x7f0201b2
        public static final int bg_turntable_send_gift_btn_pressed = 2130837939; // 0x7f0201b3
        public static final int bg_turntable_send_gift_btn_selector;
        public static final int bg_turntable_tips;
        public static final int bg_video_user_info_popup = 2130837942; // 0x7f0201b6
        public static final int bg_vido_user_info_item_pop = 2130837943; // 0x7f0201b7
        public static final int biaoqing = 2130837952; // 0x7f0201c0
        public static final int black_back = 2130837956; // 0x7f0201c4
        public static final int border_bg_radiobutton = 2130837958; // 0x7f0201c6
        public static final int bq = 2130837960; // 0x7f0201c8
        public static final int bronze__week_star_bg = 2130837961; // 0x7f0201c9
        public static final int bronze_content_bg = 2130837962; // 0x7f0201ca
        public static final int bs = 2130837963; // 0x7f0201cb
        public static final int btn_act_on = 2130837965; // 0x7f0201cd
        public static final int btn_act_switch_selector = 2130837966; // 0x7f0201ce
        public static final int btn_add_impression_selector = 2130837967; // 0x7f0201cf
        public static final int btn_add_nor_corner_90 = 2130837968; // 0x7f0201d0
        public static final int btn_add_yellow_corner_90 = 2130837969; // 0x7f0201d1
        public static final int btn_anchor_impression_plus = 2130837970; // 0x7f0201d2
        public static final int btn_anchor_impression_selector = 2130837971; // 0x7f0201d3
        public static final int btn_back_nor = 2130837975; // 0x7f0201d7
        public static final int btn_basic_lianmai_selector = 2130837977; // 0x7f0201d9
        public static final int btn_basic_rotate_selector = 2130837979; // 0x7f0201db
        public static final int btn_basic_rotate_selector_landscape = 2130837980; // 0x7f0201dc
        public static final int btn_basic_share_selector = 2130837981; // 0x7f0201dd
        public static final int btn_basic_vr_close_selector = 2130837982; // 0x7f0201de
        public static final int btn_basic_vr_open_selector = 2130837983; // 0x7f0201df
        public static final int btn_bg_start_live_goon_nor = 2130837984; // 0x7f0201e0
        public static final int btn_bg_start_live_goon_press = 2130837985; // 0x7f0201e1
        public static final int btn_blue_nor_corner = 2130837987; // 0x7f0201e3
        public static final int btn_blue_pre_corner = 2130837988; // 0x7f0201e4
        public static final int btn_blue_selector_corner = 2130837989; // 0x7f0201e5
        public static final int btn_call_in_accept_no_camera_pressed = 2130837994; // 0x7f0201ea
        public static final int btn_del_normal = 2130838000; // 0x7f0201f0
        public static final int btn_del_pressed = 2130838001; // 0x7f0201f1
        public static final int btn_del_selector = 2130838002; // 0x7f0201f2
        public static final int btn_dis_corner = 2130838004; // 0x7f0201f4
        public static final int btn_dis_nor_corner_90 = 2130838005; // 0x7f0201f5
        public static final int btn_dis_pre_corner_90 = 2130838006; // 0x7f0201f6
        public static final int btn_dis_selector_corner_90 = 2130838007; // 0x7f0201f7
        public static final int btn_focus_selector = 2130838009; // 0x7f0201f9
        public static final int btn_gallery_main_operation_selector = 2130838010; // 0x7f0201fa
        public static final int btn_gray_border = 2130838012; // 0x7f0201fc
        public static final int btn_gray_corner_normal = 2130838013; // 0x7f0201fd
        public static final int btn_gray_corner_pressed = 2130838014; // 0x7f0201fe
        public static final int btn_green_background = 2130838015; // 0x7f0201ff
        public static final int btn_green_board = 2130838016; // 0x7f020200
        public static final int btn_green_nor_corner = 2130838017; // 0x7f020201
        public static final int btn_green_pre_corner = 2130838019; // 0x7f020203
        public static final int btn_green_selector_corner = 2130838022; // 0x7f020206
        public static final int btn_grey = 2130838023; // 0x7f020207
        public static final int btn_grey_normal = 2130838024; // 0x7f020208
        public static final int btn_grey_press = 2130838025; // 0x7f020209
        public static final int btn_input_select_normal = 2130838031; // 0x7f02020f
        public static final int btn_input_select_selected = 2130838032; // 0x7f020210
        public static final int btn_input_select_selector = 2130838033; // 0x7f020211
        public static final int btn_label_impression_normal = 2130838035; // 0x7f020213
        public static final int btn_living_selector_corner = 2130838037; // 0x7f020215
        public static final int btn_open_truelove_normal = 2130838044; // 0x7f02021c
        public static final int btn_open_truelove_press = 2130838045; // 0x7f02021d
        public static final int btn_orange_selector = 2130838046; // 0x7f02021e
        public static final int btn_orange_selector_send = 2130838047; // 0x7f02021f
        public static final int btn_person_page_selector_corner = 2130838049; // 0x7f020221
        public static final int btn_private_chat_selector = 2130838051; // 0x7f020223
        public static final int btn_red_nor_corner = 2130838053; // 0x7f020225
        public static final int btn_red_pre_corner = 2130838054; // 0x7f020226
        public static final int btn_red_selector_corner = 2130838055; // 0x7f020227
        public static final int btn_replay_pause_selector = 2130838058; // 0x7f02022a
        public static final int btn_replay_play_selector = 2130838059; // 0x7f02022b
        public static final int btn_round_artist_sign_blue_normal = 2130838060; // 0x7f02022c
        public static final int btn_round_artist_sign_blue_pressed = 2130838061; // 0x7f02022d
        public static final int btn_round_artist_sign_blue_selector = 2130838062; // 0x7f02022e
        public static final int btn_send_selector = 2130838069; // 0x7f020235
        public static final int btn_show_account_list = 2130838074; // 0x7f02023a
        public static final int btn_slide_menu_light_selector = 2130838075; // 0x7f02023b
        public static final int btn_stroke_nor_circle_corner = 2130838080; // 0x7f020240
        public static final int btn_stroke_nor_corner = 2130838081; // 0x7f020241
        public static final int btn_stroke_pre_circle_corner = 2130838082; // 0x7f020242
        public static final int btn_stroke_pre_corner = 2130838083; // 0x7f020243
        public static final int btn_stroke_selector_circle_corner = 2130838084; // 0x7f020244
        public static final int btn_stroke_selector_corner = 2130838085; // 0x7f020245
        public static final int btn_turntable_left_arrow = 2130838086; // 0x7f020246
        public static final int btn_turntable_left_normal = 2130838087; // 0x7f020247
        public static final int btn_turntable_left_unenable = 2130838088; // 0x7f020248
        public static final int btn_turntable_right_arrow = 2130838089; // 0x7f020249
        public static final int btn_turntable_right_normal = 2130838090; // 0x7f02024a
        public static final int btn_turntable_right_unenable = 2130838091; // 0x7f02024b
        public static final int btn_video_works_blue_normal = 2130838092; // 0x7f02024c
        public static final int btn_video_works_blue_pressed = 2130838093; // 0x7f02024d
        public static final int btn_video_works_blue_selector = 2130838094; // 0x7f02024e
        public static final int btn_white = 2130838095; // 0x7f02024f
        public static final int btn_white_nor_corner = 2130838096; // 0x7f020250
        public static final int btn_white_normal = 2130838097; // 0x7f020251
        public static final int btn_white_pre_corner = 2130838099; // 0x7f020253
        public static final int btn_white_press = 2130838100; // 0x7f020254
        public static final int btn_white_selector_corner = 2130838101; // 0x7f020255
        public static final int btn_white_stroke = 2130838102; // 0x7f020256
        public static final int btn_white_stroke_normal = 2130838103; // 0x7f020257
        public static final int btn_white_stroke_press = 2130838104; // 0x7f020258
        public static final int btn_yellow_nor_corner = 2130838105; // 0x7f020259
        public static final int btn_yellow_nor_corner_90 = 2130838106; // 0x7f02025a
        public static final int btn_yellow_nor_person_page_corner = 2130838107; // 0x7f02025b
        public static final int btn_yellow_person_page_selector_corner = 2130838109; // 0x7f02025d
        public static final int btn_yellow_pre_corner = 2130838110; // 0x7f02025e
        public static final int btn_yellow_pre_corner_90 = 2130838111; // 0x7f02025f
        public static final int btn_yellow_pre_person_page_corner = 2130838112; // 0x7f020260
        public static final int btn_yellow_selector_corner = 2130838114; // 0x7f020262
        public static final int btn_yellow_selector_corner_90 = 2130838115; // 0x7f020263
        public static final int button_miaobian_normal = 2130838131; // 0x7f020273
        public static final int button_miaobian_pressed = 2130838132; // 0x7f020274
        public static final int button_orange_normal = 2130838135; // 0x7f020277
        public static final int button_orange_normal_send = 2130838136; // 0x7f020278
        public static final int button_orange_pressed = 2130838137; // 0x7f020279
        public static final int button_orange_pressed_send = 2130838138; // 0x7f02027a
        public static final int button_plus_down = 2130838143; // 0x7f02027f
        public static final int button_plus_normal = 2130838144; // 0x7f020280
        public static final int button_send_normal = 2130838145; // 0x7f020281
        public static final int button_send_pressed = 2130838146; // 0x7f020282
        public static final int buy_diamond_bg = 2130838157; // 0x7f02028d
        public static final int by = 2130838158; // 0x7f02028e
        public static final int bz = 2130838159; // 0x7f02028f
        public static final int cancel_send_icon = 2130838160; // 0x7f020290
        public static final int cc = 2130838163; // 0x7f020293
        public static final int channel_icon_default = 2130838165; // 0x7f020295
        public static final int channellink_mediavideo_bg_horizontal = 2130838171; // 0x7f02029b
        public static final int channellink_mediavideo_bg_vertical = 2130838172; // 0x7f02029c
        public static final int channelliving_bg = 2130838173; // 0x7f02029d
        public static final int channelliving_colse = 2130838174; // 0x7f02029e
        public static final int chk_hanhua_selector = 2130838190; // 0x7f0202ae
        public static final int close_private_chat = 2130838196; // 0x7f0202b4
        public static final int close_private_chat_corelink = 2130838197; // 0x7f0202b5
    }

    public static final class id {
        public static final int back;
        public static final int balance_rechargeActivity_tip;
        public static final int balance_tv;
        public static final int btn_confirm_recharge;
        public static final int cr_thumb_left;
        public static final int cr_thumb_right;
        public static final int dialog_close;
        public static final int dialog_text;
        public static final int diamond_num_txt;
        public static final int diamond_recharge_btn;
        public static final int dianliang;
        public static final int firstrecharge_banner_layout;
        public static final int firstrecharge_day;
        public static final int fst_treausre_new;
        public static final int icon;
        public static final int item_1_tv;
        public static final int item_2_tv;
        public static final int item_3_tv;
        public static final int item_anim;
        public static final int item_bg_riv;
        public static final int item_container_1;
        public static final int item_container_2;
        public static final int item_container_3;
        public static final int item_count_txt;
        public static final int iv_cr_anchor_desc_left;
        public static final int iv_cr_anchor_desc_right;
        public static final int iv_cr_anchor_name_left;
        public static final int iv_cr_anchor_name_right;
        public static final int iv_cr_play_count_left;
        public static final int iv_cr_play_count_right;
        public static final int iv_flash_light;
        public static final int iv_portrait_authVIcon;
        public static final int iv_portrait_headIcon;
        public static final int level;
        public static final int ll_content_recommend_title;
        public static final int login_text_group_new;
        public static final int lv_live_push;
        public static final int mental;
        public static final int money_tips_tv;
        public static final int name;
        public static final int next_btn;
        public static final int preview_btn;
        public static final int prize_0;
        public static final int prize_1;
        public static final int prize_2;
        public static final int prize_3;
        public static final int prize_4;
        public static final int prize_5;
        public static final int prize_6;
        public static final int prize_7;
        public static final int recharge_moeny_btn;
        public static final int recharge_number_tv;
        public static final int recharge_type_btn;
        public static final int recharge_type_tv;
        public static final int rl_cr_layout_left;
        public static final int rl_cr_layout_right;
        public static final int rl_live_notice_stream;
        public static final int shortcut_rootview;
        public static final int sponor_bar;
        public static final int stage_bg;
        public static final int status_layout_audience_fragment;
        public static final int text_btn_left;
        public static final int text_btn_middle;
        public static final int text_btn_right;
        public static final int treasure_level;
        public static final int treasure_new_name;
        public static final int treasure_new_score_fst;
        public static final int treasure_new_tv1;
        public static final int truntable_freecout_tv;
        public static final int turntable_bg;
        public static final int turntable_loading_img;
        public static final int turntable_toast_tv;
        public static final int tv_close;
        public static final int tv_cr_all;
        public static final int tv_cr_exchange;
        public static final int tv_cr_no_data_tips;
        public static final int tv_desclive_name;
        public static final int tv_fans_count;
        public static final int tv_gift_tips;
        public static final int tv_goto_send_gift;
        public static final int tv_name;
        public static final int tv_nick_name;
        public static final int tv_notice_gift_name;
        public static final int tv_notice_gift_num;
        public static final int tv_sponor;
        public static final int web;

        static {
            back = 2131756036;
            balance_rechargeActivity_tip = 2131755884;
            balance_tv = 2131755883;
            btn_confirm_recharge = 2131755521;
            cr_thumb_left = 2131757668;
            cr_thumb_right = 2131757673;
            dialog_close = 2131759046;
            dialog_text = 2131759047;
            diamond_num_txt = 2131759064;
            diamond_recharge_btn = 2131759065;
            dianliang = 2131758366;
            firstrecharge_banner_layout = 2131755933;
            firstrecharge_day = 2131755935;
            fst_treausre_new = 2131759009;
            icon = 2131756979;
            item_1_tv = 2131755876;
            item_2_tv = 2131755878;
            item_3_tv = 2131755880;
            item_anim = 2131759062;
            item_bg_riv = 2131755874;
            item_container_1 = 2131755875;
            item_container_2 = 2131755877;
            item_container_3 = 2131755879;
            item_count_txt = 2131759063;
            iv_cr_anchor_desc_left = 2131757670;
            iv_cr_anchor_desc_right = 2131757675;
            iv_cr_anchor_name_left = 2131757669;
            iv_cr_anchor_name_right = 2131757674;
            iv_cr_play_count_left = 2131757671;
            iv_cr_play_count_right = 2131757676;
            iv_flash_light = 2131757617;
            iv_portrait_authVIcon = 2131757819;
            iv_portrait_headIcon = 2131757818;
            level = 2131755568;
            ll_content_recommend_title = 2131757664;
            login_text_group_new = 2131759007;
            lv_live_push = 2131756079;
            mental = 2131758365;
            money_tips_tv = 2131755882;
            name = 2131757063;
            next_btn = 2131755452;
            preview_btn = 2131759071;
            prize_0 = 2131758802;
            prize_1 = 2131758803;
            prize_2 = 2131758804;
            prize_3 = 2131758805;
            prize_4 = 2131758806;
            prize_5 = 2131758807;
            prize_6 = 2131758808;
            prize_7 = 2131758809;
            recharge_moeny_btn = 2131755885;
            recharge_number_tv = 2131755886;
            recharge_type_btn = 2131755887;
            recharge_type_tv = 2131755888;
            rl_cr_layout_left = 2131757667;
            rl_cr_layout_right = 2131757672;
            rl_live_notice_stream = 2131756393;
            shortcut_rootview = 2131755881;
            sponor_bar = 2131758367;
            stage_bg = 2131759051;
            status_layout_audience_fragment = 2131756076;
            text_btn_left = 2131759068;
            text_btn_middle = 2131759069;
            text_btn_right = 2131759070;
            treasure_level = 2131759014;
            treasure_new_name = 2131759006;
            treasure_new_score_fst = 2131759013;
            treasure_new_tv1 = 2131759005;
            truntable_freecout_tv = 2131755061; // 0x7f100035
            turntable_bg = 2131759067;
            turntable_loading_img = 2131759066;
            turntable_toast_tv = 2131755063; // 0x7f100037
            tv_close = 2131757744;
            tv_cr_all = 2131757678;
            tv_cr_exchange = 2131757677;
            tv_cr_no_data_tips = 2131757679;
            tv_desclive_name = 2131757822;
            tv_fans_count = 2131756509;
            tv_gift_tips = 2131758375;
            tv_goto_send_gift = 2131758376;
            tv_name = 2131757820;
            tv_nick_name = 2131756692;
            tv_notice_gift_name = 2131758373;
            tv_notice_gift_num = 2131758374;
            tv_sponor = 2131758370;
            web = 2131759178;
        }

        public id() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

}
