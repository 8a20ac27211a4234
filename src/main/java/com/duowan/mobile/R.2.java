package com.duowan.mobile;

import com.dodola.rocoo.Hack;

// The generated resource-ID holder.
public final class R {

    public static final class styleable {
        public styleable() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public static final int WheelPicker_wheel_visible_item_count = 8;

        public static final int auto_adjust_imageview_adjustType = 0;

        public static final int auto_adjust_imageview_scaleRate = 1;

        public static final int discovery_title_bar_styles_title_bg = 3;

        public static final int discovery_title_bar_styles_title_center = 2;

        public static final int discovery_title_bar_styles_title_left = 0;

        public static final int discovery_title_bar_styles_title_right = 1;

        public static final int expandableLayout_ael_duration = 0;

        public static final int expandableLayout_ael_expanded = 1;

        public static final int expandableLayout_ael_interpolator = 3;

        public static final int expandableLayout_ael_orientation = 2;

        public static final int innerrect_inner_corner_color = 3;

        public static final int innerrect_inner_corner_length = 4;

        public static final int innerrect_inner_corner_width = 5;

        public static final int innerrect_inner_fps = 9;

        public static final int innerrect_inner_height = 1;

        public static final int innerrect_inner_margintop = 2;

        public static final int innerrect_inner_scan_bitmap = 6;

        public static final int innerrect_inner_scan_iscircle = 8;

        public static final int innerrect_inner_scan_speed = 7;

        public static final int innerrect_inner_width = 0;

        public static final int roundedimageview_border_inside_color = 4;

        public static final int roundedimageview_border_outside_color = 5;

        public static final int roundedimageview_border_thickness = 3;

        public static final int roundedimageview_hl_border_inside_color = 1;

        public static final int roundedimageview_hl_border_outside_color = 2;

        public static final int roundedimageview_hl_border_thickness = 0;

        public static final int title_bar_style_bg = 3;

        public static final int title_bar_style_bottom = 4;

        public static final int title_bar_style_center = 2;

        public static final int title_bar_style_left = 0;

        public static final int title_bar_style_right = 1;

        public static final int[] AbsHListView = { 0x010100fb, 0x010100fc, 0x010100fe, 0x01010101, 0x0101012b, 0x01010231, 0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017 };

        public static final int[] ArcHeader = { 0x7f010018, 0x7f010019, 0x7f01001a };

        public static final int[] ArcLayout = { 0x7f01001b, 0x7f01001c, 0x7f01001d };

        public static final int[] AutoSpaceLayout = { 0x7f01001e };

        public static final int[] BagLayout = { 0x7f01001f, 0x7f010020 };

        public static final int[] BottomTextView = { 0x7f010021, 0x7f010022, 0x7f010023, 0x7f010024, 0x7f010025, 0x7f010026, 0x7f010027, 0x7f010028 };

        public static final int[] BubbleLayout = { 0x7f010029, 0x7f01002a, 0x7f01002b, 0x7f01002c, 0x7f01002d, 0x7f01002e, 0x7f01002f, 0x7f010030 };

        public static final int[] CircleImageView = { 0x7f010031, 0x7f010032, 0x7f010033 };

        public static final int[] CirclePageIndicator = { 0x010100c4, 0x010100d4, 0x7f010000, 0x7f010013, 0x7f010034, 0x7f010035, 0x7f010036, 0x7f010037, 0x7f010038 };

        public static final int[] CircledAvatarImageView = { 0x0101011d, 0x7f010039, 0x7f01003a, 0x7f01003b, 0x7f01003c, 0x7f01003d, 0x7f01003e, 0x7f01003f, 0x7f010040, 0x7f010041, 0x7f010042, 0x7f010043, 0x7f010044 };

        public static final int[] ClipImageView = { 0x7f010045, 0x7f010046, 0x7f010047, 0x7f010048, 0x7f010049, 0x7f01004a, 0x7f01004b, 0x7f01004c };

        public static final int[] CropImageView = { 0x7f01004d, 0x7f01004e, 0x7f01004f, 0x7f010050, 0x7f010051 };

        public static final int[] CustomGridLayout = { 0x7f010052, 0x7f010053 };

        public static final int[] EasyClearEditText = { 0x7f010054, 0x7f010055, 0x7f010056 };

        public static final int[] FlipperViewPager = { 0x01010179, 0x010102b5 };

        public static final int[] FlowLayout = { 0x7f010057, 0x7f010058, 0x7f010059, 0x7f01005a, 0x7f01005b, 0x7f01005c, 0x7f01005d, 0x7f01005e, 0x7f01005f };

        public static final int[] GifTextureView = { 0x7f010060, 0x7f010061 };

        public static final int[] GifView = { 0x7f010062 };

        public static final int[] GridLayout = { 0x7f010063, 0x7f010064, 0x7f010065, 0x7f010066, 0x7f010067, 0x7f010068, 0x7f010069 };

        public static final int[] GridLayout_Layout = { 0x010100f4, 0x010100f5, 0x010100f6, 0x010100f7, 0x010100f8, 0x010100f9, 0x010100fa, 0x7f01006a, 0x7f01006b, 0x7f01006c, 0x7f01006d, 0x7f01006e, 0x7f01006f, 0x7f010070 };

        public static final int[] HListView = { 0x010100b2, 0x01010129, 0x7f010071, 0x7f010072, 0x7f010073, 0x7f010074, 0x7f010075, 0x7f010076, 0x7f010077, 0x7f010078, 0x7f010079, 0x7f01007a, 0x7f01007b, 0x7f01007c };

        public static final int[] HorizontalListView = { 0x010100e0, 0x01010129, 0x010103a5, 0x7f01007d };

        public static final int[] HorizontalProgressbarWithProgress = { 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e };

        public static final int[] IcsLinearLayout = { 0x7f01007e, 0x7f01007f, 0x7f010080 };

        public static final int[] LabelView = { 0x7f010081, 0x7f010082, 0x7f010083, 0x7f010084, 0x7f010085, 0x7f010086 };

        public static final int[] LineRadioButton = { 0x7f010087, 0x7f010088, 0x7f010089, 0x7f01008a, 0x7f01008b };

        public static final int[] LyricView = { 0x7f01008c, 0x7f01008d, 0x7f01008e, 0x7f01008f, 0x7f010090 };

        public static final int[] MenuDrawer = { 0x7f010091, 0x7f010092, 0x7f010093, 0x7f010094, 0x7f010095, 0x7f010096, 0x7f010097, 0x7f010098, 0x7f010099, 0x7f01009a, 0x7f01009b, 0x7f01009c, 0x7f01009d, 0x7f01009e, 0x7f01009f, 0x7f0100a0 };

        public static final int[] MobileLiveFullScreenLayout = { 0x7f0100a1 };

        public static final int[] MobileLiveFullScreenLinkLayout = { 0x7f0100a2 };

        public static final int[] MultiPointControlFrame = { 0x7f0100a3, 0x7f0100a4, 0x7f0100a5, 0x7f0100a6, 0x7f0100a7, 0x7f0100a8, 0x7f0100a9, 0x7f0100aa, 0x7f0100ab, 0x7f0100ac, 0x7f0100ad, 0x7f0100ae };

        public static final int[] PagerSlidingTabStrip = { 0x7f0100af, 0x7f0100b0, 0x7f0100b1, 0x7f0100b2, 0x7f0100b3, 0x7f0100b4, 0x7f0100b5, 0x7f0100b6, 0x7f0100b7, 0x7f0100b8, 0x7f0100b9, 0x7f0100ba, 0x7f0100bb, 0x7f0100bc, 0x7f0100bd, 0x7f0100be, 0x7f0100bf, 0x7f0100c0 };

        public static final int[] PullToRefresh = { 0x7f0100c1, 0x7f0100c2, 0x7f0100c3, 0x7f0100c4, 0x7f0100c5, 0x7f0100c6, 0x7f0100c7, 0x7f0100c8, 0x7f0100c9, 0x7f0100ca, 0x7f0100cb, 0x7f0100cc, 0x7f0100cd, 0x7f0100ce, 0x7f0100cf, 0x7f0100d0, 0x7f0100d1, 0x7f0100d2, 0x7f0100d3 };

        public static final int[] RadarLayout = { 0x7f0100d4, 0x7f0100d5, 0x7f0100d6, 0x7f0100d7, 0x7f0100d8, 0x7f0100d9 };

        public static final int[] RecyclerView = { 0x010100c4, 0x7f0100da, 0x7f0100db, 0x7f0100dc, 0x7f0100dd };

        public static final int[] RippleBackground = { 0x7f0100de, 0x7f0100df, 0x7f0100e0, 0x7f0100e1, 0x7f0100e2, 0x7f0100e3, 0x7f0100e4 };

        public static final int[] RoundedImageView = { 0x7f0100e5, 0x7f0100e6, 0x7f0100e7 };

        public static final int[] SimpleTextProgressView = { 0x7f0100e8, 0x7f0100e9, 0x7f0100ea, 0x7f0100eb, 0x7f0100ec, 0x7f0100ed, 0x7f0100ee, 0x7f0100ef };

        public static final int[] SquareButton = { 0x7f0100f0, 0x7f0100f1, 0x7f0100f2 };

        public static final int[] StaggeredGridView = { 0x7f0100f3, 0x7f0100f4, 0x7f0100f5, 0x7f0100f6, 0x7f0100f7, 0x7f0100f8, 0x7f0100f9, 0x7f0100fa, 0x7f0100fb, 0x7f0100fc, 0x7f0100fd };

        public static final int[] StickyListHeadersListView = { 0x0101007f, 0x010100d5, 0x010100d6, 0x010100d7, 0x010100d8, 0x010100d9, 0x010100de, 0x010100e0, 0x010100eb, 0x010100fb, 0x010100fc, 0x010100fe, 0x01010100, 0x01010101, 0x01010129, 0x0101012a, 0x0101012b, 0x01010226, 0x010102c1, 0x01010335, 0x010103a5, 0x7f0100fe, 0x7f0100ff };

        public static final int[] StrokeTextView = { 0x7f010100, 0x7f010101, 0x7f010102, 0x7f010103 };

        public static final int[] Switch = { 0x7f010104, 0x7f010105, 0x7f010106, 0x7f010107, 0x7f010108, 0x7f010109, 0x7f01010a, 0x7f01010b };

        public static final int[] TagView = { 0x7f01010c, 0x7f01010d, 0x7f01010e, 0x7f01010f, 0x7f010110, 0x7f010111 };

        public static final int[] TextAppearanceSwitch = { 0x7f010112, 0x7f010113, 0x7f010114, 0x7f010115, 0x7f010116, 0x7f010117, 0x7f010118, 0x7f010119, 0x7f01011a };

        public static final int[] TopBar = { };

        public static final int[] ViewPagerIndicator = { 0x7f01011b, 0x7f01011c, 0x7f01011d, 0x7f01011e, 0x7f01011f, 0x7f010120, 0x7f010121 };

        public static final int[] WbcfTitleBarAttr = { 0x7f010122, 0x7f010123, 0x7f010124, 0x7f010125, 0x7f010126, 0x7f010127 };

        public static final int[] WheelPicker = { 0x7f010128, 0x7f010129, 0x7f01012a, 0x7f01012b, 0x7f01012c, 0x7f01012d, 0x7f01012e, 0x7f01012f, 0x7f010130, 0x7f010131, 0x7f010132, 0x7f010133, 0x7f010134, 0x7f010135, 0x7f010136, 0x7f010137, 0x7f010138, 0x7f010139, 0x7f01013a };

        public static final int[] auto_adjust_imageview = { 0x7f01013b, 0x7f01013c };

        public static final int[] discovery_title_bar_styles = { 0x7f01013d, 0x7f01013e, 0x7f01013f, 0x7f010140 };

        public static final int[] expandableLayout = { 0x7f010141, 0x7f010142, 0x7f010143, 0x7f010144 };

        public static final int[] innerrect = { 0x7f010145, 0x7f010146, 0x7f010147, 0x7f010148, 0x7f010149, 0x7f01014a, 0x7f01014b, 0x7f01014c, 0x7f01014d, 0x7f01014e };

        public static final int[] roundedimageview = { 0x7f01014f, 0x7f010150, 0x7f010151, 0x7f010152, 0x7f010153, 0x7f010154 };

        public static final int[] title_bar_style = { 0x7f010155, 0x7f010156, 0x7f010157, 0x7f010158, 0x7f010159 };
    }

    public static final class xml {
        public xml() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public static final int xml_color_sharp_tabs_text = 0x7f060000;
    }

    public static final class style {
        public style() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public static final int AppBaseTheme = 0x7f0c0000;

        public static final int AppTheme = 0x7f0c0005;

        public static final int BottomDialog = 0x7f0c0006;

        public static final int BottomMenuAnim = 0x7f0c0007;

        public static final int DialogAnimation = 0x7f0c0008;

        public static final int DialogAnimationTop = 0x7f0c0009;

        public static final int DialogComponent = 0x7f0c000a;

        public static final int DialogContentLayoutStyle = 0x7f0c000b;

        public static final int DialogContentMsgText = 0x7f0c000c;

        public static final int DialogHorizontalLine = 0x7f0c000d;

        public static final int DialogOkBtn = 0x7f0c000e;

        public static final int DialogStyle = 0x7f0c000f;

        public static final int DialogTitleMsgText = 0x7f0c0010;

        public static final int Dialog_ButtonLine_Style = 0x7f0c0011;

        public static final int Dialog_Fullscreen = 0x7f0c0012;

        public static final int Dialog_Left_Button_Style = 0x7f0c0013;

        public static final int Dialog_Line_Style = 0x7f0c0014;

        public static final int Dialog_One_Button_Style = 0x7f0c0015;

        public static final int Dialog_Report = 0x7f0c0016;

        public static final int Dialog_Right_Button_Style = 0x7f0c0017;

        public static final int Dialog_Simple_Number_Input = 0x7f0c0018;

        public static final int GiftPopupAnimation = 0x7f0c0019;

        public static final int GuideFullscreen = 0x7f0c001a;

        public static final int KW_Dialog = 0x7f0c001b;

        public static final int MainActivity = 0x7f0c001c;

        public static final int NavPage = 0x7f0c001d;

        public static final int NetworkErrorDialogMsgText = 0x7f0c001e;

        public static final int PersonalDialogStyle = 0x7f0c001f;

        public static final int PhotoChoiceMenu = 0x7f0c0020;

        public static final int PopupMenuCancelItem = 0x7f0c0021;

        public static final int PopupMenuNormalItem = 0x7f0c0022;

        public static final int PopupMenuTitle = 0x7f0c0023;

        public static final int TextAppearance = 0x7f0c0024;

        public static final int WbcfAlertButton = 0x7f0c0025;

        public static final int Widget = 0x7f0c0026;

        public static final int Widget_MenuDrawer = 0x7f0c0027;

        public static final int YMobile = 0x7f0c0028;

        public static final int YMobileSplash = 0x7f0c0029;

        public static final int YShortVideo = 0x7f0c002a;

        public static final int activity_transparent = 0x7f0c002b;

        public static final int ampm_label = 0x7f0c002c;

        public static final int bundleCheckBox = 0x7f0c002d;

        public static final int day_of_week_label_condensed = 0x7f0c0002;

        public static final int done_button_light = 0x7f0c0003;

        public static final int duanpai_msg_anim_style = 0x7f0c002e;

        public static final int fade_inout_animation = 0x7f0c002f;

        public static final int fullscreen_dialog = 0x7f0c0030;

        public static final int fullscreen_livenoticeagment = 0x7f0c0031;

        public static final int fullscreen_micgragment = 0x7f0c0032;

        public static final int gc_activity_background_black = 0x7f0c0033;

        public static final int gc_activity_background_normal = 0x7f0c0034;

        public static final int gc_download_progress_bar = 0x7f0c0035;

        public static final int global_divider_height = 0x7f0c0036;

        public static final int global_divider_width = 0x7f0c0037;

        public static final int hwpush_NoActionBar = 0x7f0c0038;

        public static final int leak_canary_LeakCanary_Base = 0x7f0c0001;

        public static final int leak_canary_Theme_Transparent = 0x7f0c0039;

        public static final int left_bottom_popup_scale_menu_animation = 0x7f0c003a;

        public static final int left_popup_menu_animation = 0x7f0c003b;

        public static final int live_Transparent_activity = 0x7f0c003c;

        public static final int live_common_linkMic_img = 0x7f0c003d;

        public static final int live_common_record_img_style = 0x7f0c003e;

        public static final int living_common_ever_seen_style = 0x7f0c003f;

        public static final int living_common_livedesc_style = 0x7f0c0040;

        public static final int living_common_tag_style = 0x7f0c0041;

        public static final int location_popupwindow_anim_style = 0x7f0c0042;

        public static final int moment_menu_anim_style = 0x7f0c0043;

        public static final int my_actionbar_style = 0x7f0c0044;

        public static final int not_fullscreen_dialog = 0x7f0c0045;

        public static final int popup_dialog_text = 0x7f0c0046;

        public static final int popup_win_drawer_style = 0x7f0c0047;

        public static final int progress_style = 0x7f0c0048;

        public static final int right_popup_menu_animation = 0x7f0c0049;

        public static final int setting_item_righttext__style = 0x7f0c004a;

        public static final int setting_item_text_style = 0x7f0c004b;

        public static final int setting_item_tips_style = 0x7f0c004c;

        public static final int shenqu_poker_textview_shadow = 0x7f0c004d;

        public static final int slide_dialog_animation = 0x7f0c004e;

        public static final int slide_shake_animation = 0x7f0c004f;

        public static final int style_divider = 0x7f0c0050;

        public static final int switch_light = 0x7f0c0051;

        public static final int time_label = 0x7f0c0052;

        public static final int time_label_thin = 0x7f0c0004;

        public static final int translucent_micgragment = 0x7f0c0053;

        public static final int vr_help_tv_style1 = 0x7f0c0054;

        public static final int vr_help_tv_style2 = 0x7f0c0055;

        public static final int wbcf_white_text_16sp_style = 0x7f0c0056;

        public static final int week_text_style = 0x7f0c0057;
    }

    public static final class string {
        public static final int add_photo_hint = 0x7f09003a;

        public static final int ampm_circle_radius_multiplier = 0x7f09003b;

        public static final int anchor_impression_anchor_tag_error = 0x7f09003c;

        public static final int anchor_impression_anchor_tag_rsp = 0x7f09003d;

        public static final int anchor_impression_custom_add_exist_tip = 0x7f09003e;

        public static final int anchor_impression_custom_add_tip = 0x7f09003f;

        public static final int anchor_lianmai_close = 0x7f090040;

        public static final int anchor_lianmai_open = 0x7f090041;

        public static final int anchor_list_tips = 0x7f090042;

        public static final int anchor_page_no_mobile_live_data = 0x7f090043;

        public static final int anchor_page_no_original_song_data = 0x7f090044;

        public static final int anchor_page_no_short_video_data = 0x7f090045;

        public static final int anchor_page_original_song_had_supported = 0x7f090046;

        public static final int anchor_page_original_song_support = 0x7f090047;

        public static final int anchor_page_title_mobile_live = 0x7f090048;

        public static final int anchor_page_title_original_song = 0x7f090049;

        public static final int anchor_page_title_shenqu = 0x7f09004a;

        public static final int anchor_page_title_short_video = 0x7f09004b;

        public static final int anchor_page_video_count_format = 0x7f09004c;

        public static final int app_black = 0x7f09004d;

        public static final int app_downloading = 0x7f09004e;

        public static final int app_exit = 0x7f09004f;

        public static final int app_name = 0x7f090050;

        public static final int arist_fail1_tips = 0x7f090051;

        public static final int arist_fail2_tips = 0x7f090052;

        public static final int arist_fail3_tips = 0x7f090053;

        public static final int arist_fail4_tips = 0x7f090054;

        public static final int arist_fail5_tips = 0x7f090055;

        public static final int arist_fail6_tips = 0x7f090056;

        public static final int arist_fail7_tips = 0x7f090057;

        public static final int arist_fail8_tips = 0x7f090058;

        public static final int arist_fail_default_tips = 0x7f090059;

        public static final int arist_tips = 0x7f09005a;

        public static final int astable_network = 0x7f09005b;

        public static final int attemp_to_refresh = 0x7f09005c;

        public static final int bind_mobile_id = 0x7f09005d;

        public static final int bind_yy_id = 0x7f09005e;

        public static final int black_list_add_black_list = 0x7f09005f;

        public static final int black_list_add_black_list_msg = 0x7f090060;

        public static final int black_list_empty = 0x7f090061;

        public static final int blacklist_empty = 0x7f090062;

        public static final int block_group_tip = 0x7f090063;

        public static final int btn_cancel = 0x7f090064;

        public static final int btn_confirm = 0x7f090065;

        public static final int btn_do_vote = 0x7f090066;

        public static final int btn_ok = 0x7f090067;

        public static final int business_copy_tip = 0x7f090068;

        public static final int business_goods_add = 0x7f090069;

        public static final int business_goods_add_fail = 0x7f09006a;

        public static final int business_goods_add_max = 0x7f09006b;

        public static final int business_goods_add_no_exist = 0x7f09006c;

        public static final int business_goods_add_no_exist_anchor = 0x7f09006d;

        public static final int business_goods_add_opr_illegal = 0x7f09006e;

        public static final int business_goods_add_param_lost = 0x7f09006f;

        public static final int business_goods_add_repeat = 0x7f090070;

        public static final int business_goods_add_success = 0x7f090071;

        public static final int business_goods_added = 0x7f090072;

        public static final int business_goods_buy_cnt = 0x7f090073;

        public static final int business_goods_commission = 0x7f090074;

        public static final int business_goods_none = 0x7f090075;

        public static final int business_goods_off = 0x7f090076;

        public static final int business_goods_price = 0x7f090077;

        public static final int business_header_count = 0x7f090078;

        public static final int business_header_filter = 0x7f090079;

        public static final int business_header_money = 0x7f09007a;

        public static final int business_header_price = 0x7f09007b;

        public static final int business_search_hint = 0x7f09007c;

        public static final int business_tab_history = 0x7f09007d;

        public static final int business_tab_storage = 0x7f09007e;

        public static final int cameraOutputFileLabel_text = 0x7f09007f;

        public static final int cameraOutputFile_text = 0x7f090080;

        public static final int camera_capturing = 0x7f090081;

        public static final int camera_click_reseum = 0x7f090082;

        public static final int camera_click_start = 0x7f090083;

        public static final int camera_copy_bottom = 0x7f090084;

        public static final int camera_copy_one_shot = 0x7f090085;

        public static final int camera_copy_to_all = 0x7f090086;

        public static final int camera_copy_to_next = 0x7f090087;

        public static final int camera_copy_to_next_all = 0x7f090088;

        public static final int camera_copy_top = 0x7f090089;

        public static final int camera_delete_video = 0x7f09008a;

        public static final int camera_doubleclick_fangda = 0x7f09008b;

        public static final int camera_edit_exit = 0x7f09008c;

        public static final int camera_edit_exit2 = 0x7f09008d;

        public static final int camera_edit_label = 0x7f09008e;

        public static final int camera_edit_title = 0x7f09008f;

        public static final int camera_error_start = 0x7f090090;

        public static final int camera_error_stop = 0x7f090091;

        public static final int camera_info_exit = 0x7f090092;

        public static final int camera_info_save = 0x7f090093;

        public static final int camera_longclick_resume = 0x7f090094;

        public static final int camera_longclick_start = 0x7f090095;

        public static final int camera_no_audio_authority = 0x7f090096;

        public static final int camera_no_authority = 0x7f090097;

        public static final int camera_no_space = 0x7f090098;

        public static final int camera_ready_start = 0x7f090099;

        public static final int camera_ready_timeout = 0x7f09009a;

        public static final int camera_record_end = 0x7f09009b;

        public static final int camera_upload = 0x7f09009c;

        public static final int cancel = 0x7f09009d;

        public static final int cancel_mask_man_str = 0x7f09009e;

        public static final int cannot_delete_photo = 0x7f09009f;

        public static final int capture = 0x7f0900a0;

        public static final int cavalier_guid_tip = 0x7f0900a1;

        public static final int cavalier_popup_item1 = 0x7f0900a2;

        public static final int cavalier_popup_item2 = 0x7f0900a3;

        public static final int cavalier_popup_item_cancel = 0x7f0900a4;

        public static final int cavalier_popup_item_ok = 0x7f0900a5;

        public static final int cavalier_popup_title1 = 0x7f0900a6;

        public static final int cavalier_popup_title2 = 0x7f0900a7;

        public static final int cavalier_popup_title3 = 0x7f0900a8;

        public static final int cavalier_popup_title4 = 0x7f0900a9;

        public static final int cba_descant_dialog_cancel = 0x7f0900aa;

        public static final int cba_descant_dialog_msg = 0x7f0900ab;

        public static final int cba_descant_dialog_ok = 0x7f0900ac;

        public static final int change_pass_fail = 0x7f0900ad;

        public static final int channel_contribution = 0x7f0900ae;

        public static final int channel_contribution_count = 0x7f0900af;

        public static final int channel_contribution_counts = 0x7f0900b0;

        public static final int channel_contribution_current = 0x7f0900b1;

        public static final int channel_contribution_gift_list_head = 0x7f0900b2;

        public static final int channel_contribution_list_current = 0x7f0900b3;

        public static final int channel_contribution_list_guide_content = 0x7f0900b4;

        public static final int channel_contribution_list_guide_msg = 0x7f0900b5;

        public static final int channel_contribution_list_guide_msg_97 = 0x7f0900b6;

        public static final int channel_contribution_list_guide_ok = 0x7f0900b7;

        public static final int channel_contribution_list_guide_title = 0x7f0900b8;

        public static final int channel_contribution_list_seven = 0x7f0900b9;

        public static final int channel_contribution_list_top_empty = 0x7f0900ba;

        public static final int channel_contribution_nobal_text = 0x7f0900bb;

        public static final int channel_contribution_norich_btn = 0x7f0900bc;

        public static final int channel_contribution_send_gift_name = 0x7f0900bd;

        public static final int channel_contribution_send_gift_number = 0x7f0900be;

        public static final int channel_contribution_type_error = 0x7f0900bf;

        public static final int channel_contribution_type_error1 = 0x7f0900c0;

        public static final int channel_contributiuon_list = 0x7f0900c1;

        public static final int channel_contributiuon_total = 0x7f0900c2;

        public static final int channel_id = 0x7f0900c3;

        public static final int channel_lineCode_init = 0x7f0900c4;

        public static final int channel_live_contributiuon_total = 0x7f0900c5;

        public static final int channel_richtop_list_item_giftnumtips = 0x7f0900c6;

        public static final int channel_richtop_listitem_giftnametips = 0x7f0900c7;

        public static final int channelname = 0x7f0900c8;
    }
}
