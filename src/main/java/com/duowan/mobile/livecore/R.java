package com.duowan.mobile.livecore;

import com.dodola.rocoo.Hack;

public final class R {

    public R() {
        if(Boolean.FALSE){
            System.out.println(Hack.class);
        }
    }

    /**
     * Index constants and int arrays for custom view attributes.
     */
    public static final class styleable {
        public static final int[] AbsHListView = { 16843003, 16843004,
                16843006, 16843009, 16843051, 16843313, 2130771988,
                2130771989, 2130771990, 2130771991 };
        public static final int AbsHListView_android_cacheColorHint = 3;

        public static final int AbsHListView_android_choiceMode = 4;

        public static final int AbsHListView_android_drawSelectorOnTop = 1;

        public static final int AbsHListView_android_listSelector = 0;

        public static final int AbsHListView_android_scrollingCache = 2;

        public static final int AbsHListView_android_smoothScrollbar = 5;

        public static final int AbsHListView_hl_stackFromRight = 8;

        public static final int AbsHListView_hl_transcriptMode = 9;

        public static final int AbsHListView_hlv_stackFromRight = 6;

        public static final int AbsHListView_hlv_transcriptMode = 7;

        public static final int[] ArcHeader = { 2130771992, 2130771993,
                2130771994 };
        public static final int ArcHeader_arc_corner = 1;

        public static final int ArcHeader_arc_cropDirection = 2;

        public static final int ArcHeader_arc_height = 0;

        public static final int[] ArcLayout = { 2130771995, 2130771996,
                2130771997 };
        public static final int ArcLayout_childSize = 2;

        public static final int ArcLayout_fromDegrees = 0;

        public static final int ArcLayout_toDegrees = 1;

        public static final int[] AutoSpaceLayout = { 2130771998 };
        public static final int AutoSpaceLayout_gravity = 0;

        public static final int[] BottomTextView = { 2130772001, 2130772002,
                2130772003, 2130772004, 2130772005, 2130772006, 2130772007,
                2130772008 };
        public static final int BottomTextView_hl_defaultColor = 2;

        public static final int BottomTextView_hl_innnerColor = 1;

        public static final int BottomTextView_hl_isDrawSide = 3;

        public static final int BottomTextView_hl_outerColor = 0;

        public static final int[] BubbleLayout = { 2130772009, 2130772010,
                2130772011, 2130772012, 2130772013, 2130772014, 2130772015,
                2130772016 };
        public static final int BubbleLayout_bl_arrowDirection = 7;

        public static final int BubbleLayout_bl_arrowHeight = 2;

        public static final int BubbleLayout_bl_arrowPosition = 3;

        public static final int BubbleLayout_bl_arrowWidth = 0;

        public static final int BubbleLayout_bl_bubbleColor = 4;

        public static final int BubbleLayout_bl_cornersRadius = 1;

        public static final int BubbleLayout_bl_strokeColor = 6;

        public static final int BubbleLayout_bl_strokeWidth = 5;

        public static final int[] CircleImageView = { 2130772017, 2130772018,
                2130772019 };
        public static final int CircleImageView_border_color = 2;

        public static final int CircleImageView_border_radius = 1;

        public static final int CircleImageView_border_width = 0;

        public static final int[] ClipImageView = { 2130772037, 2130772038,
                2130772039, 2130772040, 2130772041, 2130772042, 2130772043,
                2130772044 };
        public static final int ClipImageView_civClipCircle = 7;

        public static final int ClipImageView_civClipPadding = 5;

        public static final int ClipImageView_civClipRoundCorner = 6;

        public static final int ClipImageView_civHeight = 0;

        public static final int ClipImageView_civMaskColor = 4;

        public static final int ClipImageView_civTipText = 2;

        public static final int ClipImageView_civTipTextSize = 3;

        public static final int ClipImageView_civWidth = 1;

        public static final int[] CropImageView = { 2130772045, 2130772046,
                2130772047, 2130772048, 2130772049 };
        public static final int CropImageView_aspectRatioX = 2;

        public static final int CropImageView_aspectRatioY = 3;

        public static final int CropImageView_fixAspectRatio = 1;

        public static final int CropImageView_guidelines = 0;

        public static final int CropImageView_imageResource = 4;

        public static final int[] CustomGridLayout = { 2130772050, 2130772051 };
        public static final int CustomGridLayout_gridColumns = 0;

        public static final int CustomGridLayout_gridMargin = 1;

        public static final int[] EasyClearEditText = { 2130772052,
                2130772053, 2130772054 };
        public static final int EasyClearEditText_allowInteractive = 0;

        public static final int EasyClearEditText_tag = 1;

        public static final int EasyClearEditText_tipsIcon = 2;

        public static final int[] FlowLayout = { 2130772055, 2130772056,
                2130772057, 2130772058, 2130772059, 2130772060, 2130772061,
                2130772062, 2130772063 };
        public static final int FlowLayout_childHorizontalSpacing = 4;

        public static final int FlowLayout_childVerticalSpacing = 5;

        public static final int FlowLayout_flgravity = 1;

        public static final int FlowLayout_florientation = 0;

        public static final int FlowLayout_flow_efficient_mode = 8;

        public static final int FlowLayout_horizontalSpacing = 2;

        public static final int FlowLayout_lineNum = 7;

        public static final int FlowLayout_verticalSpacing = 3;

        public static final int FlowLayout_weight = 6;

        public static final int[] GifTextureView = { 2130772064, 2130772065 };
        public static final int GifTextureView_gifSource = 0;

        public static final int GifTextureView_isOpaque = 1;

        public static final int[] GifView = { 2130772066 };
        public static final int GifView_freezesAnimation = 0;

        public static final int[] GridLayout = { 2130772067, 2130772068,
                2130772069, 2130772070, 2130772071, 2130772072, 2130772073 };
        public static final int[] GridLayout_Layout = { 16842996, 16842997,
                16842998, 16842999, 16843000, 16843001, 16843002,
                2130772074, 2130772075, 2130772076, 2130772077, 2130772078,
                2130772079, 2130772080 };
        public static final int GridLayout_Layout_android_layout_height = 1;

        public static final int GridLayout_Layout_android_layout_margin = 2;

        public static final int GridLayout_Layout_android_layout_marginBottom = 6;

        public static final int GridLayout_Layout_android_layout_marginLeft = 3;

        public static final int GridLayout_Layout_android_layout_marginRight = 5;

        public static final int GridLayout_Layout_android_layout_marginTop = 4;

        public static final int GridLayout_Layout_android_layout_width = 0;

        public static final int GridLayout_Layout_layout_column = 10;

        public static final int GridLayout_Layout_layout_columnSpan = 11;

        public static final int GridLayout_Layout_layout_columnWeight = 12;

        public static final int GridLayout_Layout_layout_gravity = 13;

        public static final int GridLayout_Layout_layout_row = 7;

        public static final int GridLayout_Layout_layout_rowSpan = 8;

        public static final int GridLayout_Layout_layout_rowWeight = 9;

        public static final int GridLayout_alignmentMode = 4;

        public static final int GridLayout_columnCount = 2;

        public static final int GridLayout_columnOrderPreserved = 6;

        public static final int GridLayout_orientation = 0;

        public static final int GridLayout_rowCount = 1;

        public static final int GridLayout_rowOrderPreserved = 5;

        public static final int GridLayout_useDefaultMargins = 3;

        public static final int[] HListView = { 16842930, 16843049,
                2130772081, 2130772082, 2130772083, 2130772084, 2130772085,
                2130772086, 2130772087, 2130772088, 2130772089, 2130772090,
                2130772091, 2130772092 };
        public static final int HListView_android_divider = 1;

        public static final int HListView_android_entries = 0;

        public static final int HListView_hl_dividerWidth = 8;

        public static final int HListView_hl_footerDividersEnabled = 10;

        public static final int HListView_hl_headerDividersEnabled = 9;

        public static final int HListView_hl_measureWithChild = 13;

        public static final int HListView_hl_overScrollFooter = 12;

        public static final int HListView_hl_overScrollHeader = 11;

        public static final int HListView_hlv_dividerWidth = 2;

        public static final int HListView_hlv_footerDividersEnabled = 4;

        public static final int HListView_hlv_headerDividersEnabled = 3;

        public static final int HListView_hlv_measureWithChild = 7;

        public static final int HListView_hlv_overScrollFooter = 6;

        public static final int HListView_hlv_overScrollHeader = 5;

        public static final int[] HorizontalListView = { 16842976, 16843049,
                16843685, 2130772093 };
        public static final int HorizontalListView_android_divider = 1;

        public static final int HorizontalListView_android_fadingEdgeLength = 0;

        public static final int HorizontalListView_android_requiresFadingEdge = 2;

        public static final int HorizontalListView_h_dividerWidth = 3;

        public static final int[] IcsLinearLayout = { 2130772094, 2130772095,
                2130772096 };
        public static final int IcsLinearLayout_divider = 0;

        public static final int IcsLinearLayout_dividerPadding = 2;

        public static final int IcsLinearLayout_showDividers = 1;

        public static final int[] LabelView = { 2130772097, 2130772098,
                2130772099, 2130772100, 2130772101, 2130772102 };
        public static final int LabelView_labelLineMargin = 0;

        public static final int LabelView_labelMargin = 1;

        public static final int LabelView_labelTextPaddingBottom = 5;

        public static final int LabelView_labelTextPaddingLeft = 2;

        public static final int LabelView_labelTextPaddingRight = 3;

        public static final int LabelView_labelTextPaddingTop = 4;

        public static final int[] LineRadioButton = { 2130772103, 2130772104,
                2130772105, 2130772106, 2130772107 };
        public static final int LineRadioButton_isShowLine = 4;

        public static final int LineRadioButton_line_color = 0;

        public static final int LineRadioButton_line_height = 3;

        public static final int LineRadioButton_line_width = 1;

        public static final int LineRadioButton_line_width_percent = 2;

        public static final int[] MenuDrawer = { 2130772113, 2130772114,
                2130772115, 2130772116, 2130772117, 2130772118, 2130772119,
                2130772120, 2130772121, 2130772122, 2130772123, 2130772124,
                2130772125, 2130772126, 2130772127, 2130772128 };
        public static final int MenuDrawer_mdActiveIndicator = 3;

        public static final int MenuDrawer_mdAllowIndicatorAnimation = 9;

        public static final int MenuDrawer_mdContentBackground = 0;

        public static final int MenuDrawer_mdDrawOverlay = 14;

        public static final int MenuDrawer_mdDrawerClosedUpContentDescription = 13;

        public static final int MenuDrawer_mdDrawerOpenUpContentDescription = 12;

        public static final int MenuDrawer_mdDropShadow = 7;

        public static final int MenuDrawer_mdDropShadowColor = 6;

        public static final int MenuDrawer_mdDropShadowEnabled = 4;

        public static final int MenuDrawer_mdDropShadowSize = 5;

        public static final int MenuDrawer_mdMaxAnimationDuration = 10;

        public static final int MenuDrawer_mdMenuBackground = 1;

        public static final int MenuDrawer_mdMenuSize = 2;

        public static final int MenuDrawer_mdPosition = 15;

        public static final int MenuDrawer_mdSlideDrawable = 11;

        public static final int MenuDrawer_mdTouchBezelSize = 8;

        public static final int[] MobileLiveFullScreenLinkLayout = { 2130772130 };
        public static final int MobileLiveFullScreenLinkLayout_layout_link_can_freedom_resize = 0;

        public static final int[] PagerSlidingTabStrip = { 2130772143,
                2130772144, 2130772145, 2130772146, 2130772147, 2130772148,
                2130772149, 2130772150, 2130772151, 2130772152, 2130772153,
                2130772154, 2130772155, 2130772156, 2130772157, 2130772158,
                2130772159, 2130772160 };
        public static final int PagerSlidingTabStrip_pstsDividerColor = 2;

        public static final int PagerSlidingTabStrip_pstsDividerPadding = 6;

        public static final int PagerSlidingTabStrip_pstsExpandWrap = 15;

        public static final int PagerSlidingTabStrip_pstsIndicatorBottomHeight = 3;

        public static final int PagerSlidingTabStrip_pstsIndicatorColor = 0;

        public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 4;

        public static final int PagerSlidingTabStrip_pstsIndicatorPadding = 9;

        public static final int PagerSlidingTabStrip_pstsLineBottomPadding = 17;

        public static final int PagerSlidingTabStrip_pstsScrollOffset = 10;

        public static final int PagerSlidingTabStrip_pstsShouldExpand = 12;

        public static final int PagerSlidingTabStrip_pstsSmoothScroll = 14;

        public static final int PagerSlidingTabStrip_pstsTabBackground = 11;

        public static final int PagerSlidingTabStrip_pstsTabPaddingLeft = 8;

        public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 7;

        public static final int PagerSlidingTabStrip_pstsTextAllCaps = 13;

        public static final int PagerSlidingTabStrip_pstsTextSize = 16;

        public static final int PagerSlidingTabStrip_pstsUnderlineColor = 1;

        public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 5;

        public static final int[] PullToRefresh = { 2130772161, 2130772162,
                2130772163, 2130772164, 2130772165, 2130772166, 2130772167,
                2130772168, 2130772169, 2130772170, 2130772171, 2130772172,
                2130772173, 2130772174, 2130772175, 2130772176, 2130772177,
                2130772178, 2130772179 };
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;

        public static final int PullToRefresh_ptrAnimationStyle = 12;

        public static final int PullToRefresh_ptrDrawable = 6;

        public static final int PullToRefresh_ptrDrawableBottom = 18;

        public static final int PullToRefresh_ptrDrawableEnd = 8;

        public static final int PullToRefresh_ptrDrawableStart = 7;

        public static final int PullToRefresh_ptrDrawableTop = 17;

        public static final int PullToRefresh_ptrHeaderBackground = 1;

        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;

        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;

        public static final int PullToRefresh_ptrHeaderTextColor = 2;

        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;

        public static final int PullToRefresh_ptrMode = 4;

        public static final int PullToRefresh_ptrOverScroll = 9;

        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;

        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;

        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;

        public static final int PullToRefresh_ptrShowIndicator = 5;

        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;

        public static final int[] RecyclerView = { 16842948, 2130772186,
                2130772187, 2130772188, 2130772189 };
        public static final int RecyclerView_android_orientation = 0;

        public static final int RecyclerView_layoutManager = 1;

        public static final int RecyclerView_reverseLayout = 3;

        public static final int RecyclerView_spanCount = 2;

        public static final int RecyclerView_stackFromEnd = 4;

        public static final int[] SimpleTextProgressView = { 2130772200,
                2130772201, 2130772202, 2130772203, 2130772204, 2130772205,
                2130772206, 2130772207 };
        public static final int SimpleTextProgressView_hl_progressingText = 0;

        public static final int SimpleTextProgressView_hl_successText = 1;

        public static final int SimpleTextProgressView_hl_timeout = 3;

        public static final int SimpleTextProgressView_hl_timeoutText = 2;

        public static final int[] SquareButton = { 2130772208, 2130772209,
                2130772210 };
        public static final int SquareButton_maxSide = 2;

        public static final int SquareButton_squareForHeight = 1;

        public static final int SquareButton_squareForWidth = 0;

        public static final int[] StaggeredGridView = { 2130772211, 2130772212,
                2130772213, 2130772214, 2130772215, 2130772216, 2130772217,
                2130772218, 2130772219, 2130772220, 2130772221 };
        public static final int StaggeredGridView_column_count = 3;

        public static final int StaggeredGridView_column_count_landscape = 5;

        public static final int StaggeredGridView_column_count_portrait = 4;

        public static final int StaggeredGridView_drawSelectorOnTop = 0;

        public static final int StaggeredGridView_grid_paddingBottom = 10;

        public static final int StaggeredGridView_grid_paddingLeft = 7;

        public static final int StaggeredGridView_grid_paddingRight = 8;

        public static final int StaggeredGridView_grid_paddingTop = 9;

        public static final int StaggeredGridView_itemMargin = 2;

        public static final int StaggeredGridView_item_margin = 6;

        public static final int StaggeredGridView_numColumns = 1;

        public static final int[] StickyListHeadersListView = {
                16842879, 16842965, 16842966, 16842967, 16842968,
                16842969, 16842974, 16842976, 16842987, 16843003,
                16843004, 16843006, 16843008, 16843009, 16843049,
                16843050, 16843051, 16843302, 16843457, 16843573,
                16843685, 2130772222, 2130772223 };
        public static final int StickyListHeadersListView_android_cacheColorHint = 13;

        public static final int StickyListHeadersListView_android_choiceMode = 16;

        public static final int StickyListHeadersListView_android_clipToPadding = 8;

        public static final int StickyListHeadersListView_android_divider = 14;

        public static final int StickyListHeadersListView_android_dividerHeight = 15;

        public static final int StickyListHeadersListView_android_drawSelectorOnTop = 10;

        public static final int StickyListHeadersListView_android_fadingEdgeLength = 7;

        public static final int StickyListHeadersListView_android_fastScrollAlwaysVisible = 19;

        public static final int StickyListHeadersListView_android_fastScrollEnabled = 17;

        public static final int StickyListHeadersListView_android_listSelector = 9;

        public static final int StickyListHeadersListView_android_overScrollMode = 18;

        public static final int StickyListHeadersListView_android_padding = 1;

        public static final int StickyListHeadersListView_android_paddingBottom = 5;

        public static final int StickyListHeadersListView_android_paddingLeft = 2;

        public static final int StickyListHeadersListView_android_paddingRight = 4;

        public static final int StickyListHeadersListView_android_paddingTop = 3;

        public static final int StickyListHeadersListView_android_requiresFadingEdge = 20;

        public static final int StickyListHeadersListView_android_scrollbarStyle = 0;

        public static final int StickyListHeadersListView_android_scrollbars = 6;

        public static final int StickyListHeadersListView_android_scrollingCache = 11;

        public static final int StickyListHeadersListView_android_transcriptMode = 12;

        public static final int StickyListHeadersListView_hasStickyHeaders = 21;

        public static final int StickyListHeadersListView_isDrawingListUnderStickyHeader = 22;

        public static final int[] StrokeTextView = { 2130772224, 2130772225,
                2130772226, 2130772227 };
        public static final int StrokeTextView_hl_strokeColor = 0;

        public static final int StrokeTextView_hl_strokeWidth = 1;

        public static final int[] Switch = { 2130772228, 2130772229,
                2130772230, 2130772231, 2130772232, 2130772233, 2130772234,
                2130772235 };
        public static final int Switch_switchMinWidth = 6;

        public static final int Switch_switchPadding = 7;

        public static final int Switch_switchTextAppearance = 5;

        public static final int Switch_textOff = 3;

        public static final int Switch_textOn = 2;

        public static final int Switch_thumb = 0;

        public static final int Switch_thumbTextPadding = 4;

        public static final int Switch_track = 1;

        public static final int[] TextAppearanceSwitch = { 2130772242,
                2130772243, 2130772244, 2130772245, 2130772246, 2130772247,
                2130772248, 2130772249, 2130772250 };
        public static final int TextAppearanceSwitch_atextAllCaps = 8;

        public static final int TextAppearanceSwitch_fontFamily = 4;

        public static final int TextAppearanceSwitch_textColor = 0;

        public static final int TextAppearanceSwitch_textColorHighlight = 5;

        public static final int TextAppearanceSwitch_textColorHint = 6;

        public static final int TextAppearanceSwitch_textColorLink = 7;

        public static final int TextAppearanceSwitch_textSize = 1;

        public static final int TextAppearanceSwitch_textStyle = 2;

        public static final int TextAppearanceSwitch_typeface = 3;

        public static final int[] auto_adjust_imageview = { 2130772283,
                2130772284 };
        public static final int auto_adjust_imageview_adjustType = 0;

        public static final int auto_adjust_imageview_scaleRate = 1;

        public static final int[] expandableLayout = { 2130772289, 2130772290,
                2130772291, 2130772292 };
        public static final int expandableLayout_ael_duration = 0;

        public static final int expandableLayout_ael_expanded = 1;

        public static final int expandableLayout_ael_interpolator = 3;

        public static final int expandableLayout_ael_orientation = 2;

        public static final int[] innerrect = { 2130772293, 2130772294,
                2130772295, 2130772296, 2130772297, 2130772298, 2130772299,
                2130772300, 2130772301, 2130772302 };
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

        public static final int[] roundedimageview = { 2130772303, 2130772304,
                2130772305, 2130772306, 2130772307, 2130772308 };
        public static final int roundedimageview_hl_border_inside_color = 1;

        public static final int roundedimageview_hl_border_outside_color = 2;

        public static final int roundedimageview_hl_border_thickness = 0;

        public static final int[] title_bar_style = { 2130772309, 2130772310,
                2130772311, 2130772312, 2130772313 };
        public static final int title_bar_style_bg = 3;

        public static final int title_bar_style_bottom = 4;

        public static final int title_bar_style_center = 2;

        public static final int title_bar_style_left = 0;

        public static final int title_bar_style_right = 1;

        public styleable() {
            if(Boolean.FALSE){
                System.out.println(Hack.class);
            }
        }
    }
}
