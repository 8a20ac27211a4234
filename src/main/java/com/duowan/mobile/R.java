package com.duowan.mobile;

import com.dodola.rocoo.Hack;

public final class R {

    public R() {
        if (Boolean.FALSE) System.out.println(Hack.class);
    }

    public static final class styleable {
        public static final int AbsHListView_android_listSelector = 0;
        public static final int AbsHListView_android_drawSelectorOnTop = 1;
        public static final int AbsHListView_android_scrollingCache = 2;
        public static final int AbsHListView_android_cacheColorHint = 3;
        public static final int AbsHListView_android_choiceMode = 4;
        public static final int AbsHListView_android_smoothScrollbar = 5;
        public static final int AbsHListView_hlv_stackFromRight = 6;
        public static final int AbsHListView_hlv_transcriptMode = 7;
        public static final int AbsHListView_hl_stackFromRight = 8;
        public static final int AbsHListView_hl_transcriptMode = 9;

        public static final int ArcHeader_arc_height = 0;
        public static final int ArcHeader_arc_corner = 1;
        public static final int ArcHeader_arc_cropDirection = 2;

        public static final int ArcLayout_fromDegrees = 0;
        public static final int ArcLayout_toDegrees = 1;
        public static final int ArcLayout_childSize = 2;

        public static final int AutoSpaceLayout_gravity = 0;

        public static final int BagLayout_row = 0;
        public static final int BagLayout_column = 1;

        public static final int BottomTextView_hl_outerColor = 0;
        public static final int BottomTextView_hl_innnerColor = 1;
        public static final int BottomTextView_hl_defaultColor = 2;
        public static final int BottomTextView_hl_isDrawSide = 3;
        public static final int BottomTextView_outerColor = 4;
        public static final int BottomTextView_innnerColor = 5;
        public static final int BottomTextView_defaultColor = 6;
        public static final int BottomTextView_isDrawSide = 7;

        public static final int BubbleLayout_bl_arrowWidth = 0;
        public static final int BubbleLayout_bl_cornersRadius = 1;
        public static final int BubbleLayout_bl_arrowHeight = 2;
        public static final int BubbleLayout_bl_arrowPosition = 3;
        public static final int BubbleLayout_bl_bubbleColor = 4;
        public static final int BubbleLayout_bl_strokeWidth = 5;
        public static final int BubbleLayout_bl_strokeColor = 6;
        public static final int BubbleLayout_bl_arrowDirection = 7;

        public static final int CircleImageView_border_width = 0;
        public static final int CircleImageView_border_radius = 1;
        public static final int CircleImageView_border_color = 2;

        public static final int CirclePageIndicator_android_orientation = 0;
        public static final int CirclePageIndicator_android_background = 1;
        public static final int CirclePageIndicator_centered = 2;
        public static final int CirclePageIndicator_vpi_strokeWidth = 3;
        public static final int CirclePageIndicator_fillColor = 4;
        public static final int CirclePageIndicator_pageColor = 5;
        public static final int CirclePageIndicator_radius = 6;
        public static final int CirclePageIndicator_snap = 7;
        public static final int CirclePageIndicator_vpi_strokeColor = 8;

        public static final int CircledAvatarImageView_android_scaleType = 0;
        public static final int CircledAvatarImageView_outerBorderWidth = 1;
        public static final int CircledAvatarImageView_outerBorderColor = 2;
        public static final int CircledAvatarImageView_innerBorderWidth = 3;
        public static final int CircledAvatarImageView_innerBorderColor = 4;
        public static final int CircledAvatarImageView_circleAvatarBackground = 5;
        public static final int CircledAvatarImageView_rippleColor = 6;
        public static final int CircledAvatarImageView_rippleWidth = 7;
        public static final int CircledAvatarImageView_rippleSpace = 8;
        public static final int CircledAvatarImageView_rippleSpeed = 9;
        public static final int CircledAvatarImageView_rippleStartAlphaDuration = 10;
        public static final int CircledAvatarImageView_rippleEndAlphaDuration = 11;
        public static final int CircledAvatarImageView_shaderOuterBorder = 12;

        public static final int ClipImageView_civHeight = 0;
        public static final int ClipImageView_civWidth = 1;
        public static final int ClipImageView_civTipText = 2;
        public static final int ClipImageView_civTipTextSize = 3;
        public static final int ClipImageView_civMaskColor = 4;
        public static final int ClipImageView_civClipPadding = 5;
        public static final int ClipImageView_civClipRoundCorner = 6;
        public static final int ClipImageView_civClipCircle = 7;

        public static final int CropImageView_guidelines = 0;
        public static final int CropImageView_fixAspectRatio = 1;
        public static final int CropImageView_aspectRatioX = 2;
        public static final int CropImageView_aspectRatioY = 3;
        public static final int CropImageView_imageResource = 4;

        public static final int CustomGridLayout_gridColumns = 0;
        public static final int CustomGridLayout_gridMargin = 1;

        public static final int EasyClearEditText_allowInteractive = 0;
        public static final int EasyClearEditText_tag = 1;
        public static final int EasyClearEditText_tipsIcon = 2;

        public static final int FlipperViewPager_android_flipInterval = 0;
        public static final int FlipperViewPager_android_autoStart = 1;

        public static final int FlowLayout_florientation = 0;
        public static final int FlowLayout_flgravity = 1;
        public static final int FlowLayout_horizontalSpacing = 2;
        public static final int FlowLayout_verticalSpacing = 3;
        public static final int FlowLayout_childHorizontalSpacing = 4;
        public static final int FlowLayout_childVerticalSpacing = 5;
        public static final int FlowLayout_weight = 6;
        public static final int FlowLayout_lineNum = 7;
        public static final int FlowLayout_flow_efficient_mode = 8;

        public static final int GifTextureView_gifSource = 0;
        public static final int GifTextureView_isOpaque = 1;

        public static final int GifView_freezesAnimation = 0;

        public static final int GridLayout_orientation = 0;
        public static final int GridLayout_rowCount = 1;
        public static final int GridLayout_columnCount = 2;
        public static final int GridLayout_useDefaultMargins = 3;
        public static final int GridLayout_alignmentMode = 4;
        public static final int GridLayout_rowOrderPreserved = 5;
        public static final int GridLayout_columnOrderPreserved = 6;

        public static final int GridLayout_Layout_android_layout_width = 0;
        public static final int GridLayout_Layout_android_layout_height = 1;
        public static final int GridLayout_Layout_android_layout_margin = 2;
        public static final int GridLayout_Layout_android_layout_marginLeft = 3;
        public static final int GridLayout_Layout_android_layout_marginTop = 4;
        public static final int GridLayout_Layout_android_layout_marginRight = 5;
        public static final int GridLayout_Layout_android_layout_marginBottom = 6;
        public static final int GridLayout_Layout_layout_row = 7;
        public static final int GridLayout_Layout_layout_rowSpan = 8;
        public static final int GridLayout_Layout_layout_rowWeight = 9;
        public static final int GridLayout_Layout_layout_column = 10;
        public static final int GridLayout_Layout_layout_columnSpan = 11;
        public static final int GridLayout_Layout_layout_columnWeight = 12;
        public static final int GridLayout_Layout_layout_gravity = 13;

        public static final int HListView_android_entries = 0;
        public static final int HListView_android_divider = 1;
        public static final int HListView_hlv_dividerWidth = 2;
        public static final int HListView_hlv_headerDividersEnabled = 3;
        public static final int HListView_hlv_footerDividersEnabled = 4;
        public static final int HListView_hlv_overScrollHeader = 5;
        public static final int HListView_hlv_overScrollFooter = 6;
        public static final int HListView_hlv_measureWithChild = 7;
        public static final int HListView_hl_dividerWidth = 8;
        public static final int HListView_hl_headerDividersEnabled = 9;
        public static final int HListView_hl_footerDividersEnabled = 10;
        public static final int HListView_hl_overScrollHeader = 11;
        public static final int HListView_hl_overScrollFooter = 12;
        public static final int HListView_hl_measureWithChild = 13;

        public static final int HorizontalListView_android_fadingEdgeLength = 0;
        public static final int HorizontalListView_android_divider = 1;
        public static final int HorizontalListView_android_requiresFadingEdge = 2;
        public static final int HorizontalListView_h_dividerWidth = 3;

        public static final int HorizontalProgressbarWithProgress_progress_reach_color = 0;
        public static final int HorizontalProgressbarWithProgress_progress_reach_height = 1;
        public static final int HorizontalProgressbarWithProgress_progress_text_color = 2;
        public static final int HorizontalProgressbarWithProgress_progress_text_offset = 3;
        public static final int HorizontalProgressbarWithProgress_progress_text_size = 4;
        public static final int HorizontalProgressbarWithProgress_progress_unreach_color = 5;
        public static final int HorizontalProgressbarWithProgress_progress_unreach_height = 6;

        public static final int IcsLinearLayout_divider = 0;
        public static final int IcsLinearLayout_showDividers = 1;
        public static final int IcsLinearLayout_dividerPadding = 2;

        public static final int LabelView_labelLineMargin = 0;
        public static final int LabelView_labelMargin = 1;
        public static final int LabelView_labelTextPaddingLeft = 2;
        public static final int LabelView_labelTextPaddingRight = 3;
        public static final int LabelView_labelTextPaddingTop = 4;
        public static final int LabelView_labelTextPaddingBottom = 5;

        public static final int LineRadioButton_line_color = 0;
        public static final int LineRadioButton_line_width = 1;
        public static final int LineRadioButton_line_width_percent = 2;
        public static final int LineRadioButton_line_height = 3;
        public static final int LineRadioButton_isShowLine = 4;

        public static final int LyricView_lyricTextSize = 0;
        public static final int LyricView_lyricTextNormalColor = 1;
        public static final int LyricView_lyricTextCurrentColor = 2;
        public static final int LyricView_lyricRows = 3;
        public static final int LyricView_lyricHeightDivider = 4;

        public static final int MenuDrawer_mdContentBackground = 0;
        public static final int MenuDrawer_mdMenuBackground = 1;
        public static final int MenuDrawer_mdMenuSize = 2;
        public static final int MenuDrawer_mdActiveIndicator = 3;
        public static final int MenuDrawer_mdDropShadowEnabled = 4;
        public static final int MenuDrawer_mdDropShadowSize = 5;
        public static final int MenuDrawer_mdDropShadowColor = 6;
        public static final int MenuDrawer_mdDropShadow = 7;
        public static final int MenuDrawer_mdTouchBezelSize = 8;
        public static final int MenuDrawer_mdAllowIndicatorAnimation = 9;
        public static final int MenuDrawer_mdMaxAnimationDuration = 10;
        public static final int MenuDrawer_mdSlideDrawable = 11;
        public static final int MenuDrawer_mdDrawerOpenUpContentDescription = 12;
        public static final int MenuDrawer_mdDrawerClosedUpContentDescription = 13;
        public static final int MenuDrawer_mdDrawOverlay = 14;
        public static final int MenuDrawer_mdPosition = 15;

        public static final int MobileLiveFullScreenLayout_layout_can_freedom_resize = 0;

        public static final int MobileLiveFullScreenLinkLayout_layout_link_can_freedom_resize = 0;

        public static final int MultiPointControlFrame_frameWidth = 0;
        public static final int MultiPointControlFrame_frameColor = 1;
        public static final int MultiPointControlFrame_framePadding = 2;
        public static final int MultiPointControlFrame_isEditable = 3;
        public static final int MultiPointControlFrame_leftTopDrawable = 4;
        public static final int MultiPointControlFrame_rightTopDrawable = 5;
        public static final int MultiPointControlFrame_leftBottomDrawable = 6;
        public static final int MultiPointControlFrame_rightBottomDrawable = 7;
        public static final int MultiPointControlFrame_functionOneLocation = 8;
        public static final int MultiPointControlFrame_functionTwoLocation = 9;
        public static final int MultiPointControlFrame_functionThreeLocation = 10;
        public static final int MultiPointControlFrame_functionFourLocation = 11;

        public static final int PagerSlidingTabStrip_pstsIndicatorColor = 0;
        public static final int PagerSlidingTabStrip_pstsUnderlineColor = 1;
        public static final int PagerSlidingTabStrip_pstsDividerColor = 2;
        public static final int PagerSlidingTabStrip_pstsIndicatorBottomHeight = 3;
        public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 4;
        public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 5;
        public static final int PagerSlidingTabStrip_pstsDividerPadding = 6;
        public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 7;
        public static final int PagerSlidingTabStrip_pstsTabPaddingLeft = 8;
        public static final int PagerSlidingTabStrip_pstsIndicatorPadding = 9;
        public static final int PagerSlidingTabStrip_pstsScrollOffset = 10;
        public static final int PagerSlidingTabStrip_pstsTabBackground = 11;
        public static final int PagerSlidingTabStrip_pstsShouldExpand = 12;
        public static final int PagerSlidingTabStrip_pstsTextAllCaps = 13;
        public static final int PagerSlidingTabStrip_pstsSmoothScroll = 14;
        public static final int PagerSlidingTabStrip_pstsExpandWrap = 15;
        public static final int PagerSlidingTabStrip_pstsTextSize = 16;
        public static final int PagerSlidingTabStrip_pstsLineBottomPadding = 17;

        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        public static final int PullToRefresh_ptrMode = 4;
        public static final int PullToRefresh_ptrShowIndicator = 5;
        public static final int PullToRefresh_ptrDrawable = 6;
        public static final int PullToRefresh_ptrDrawableStart = 7;
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        public static final int PullToRefresh_ptrOverScroll = 9;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        public static final int PullToRefresh_ptrDrawableTop = 17;
        public static final int PullToRefresh_ptrDrawableBottom = 18;

        public static final int RadarLayout_radarColor = 0;
        public static final int RadarLayout_radarStrokeWidth = 1;
        public static final int RadarLayout_radarRadius = 2;
        public static final int RadarLayout_radarDuration = 3;
        public static final int RadarLayout_radarNums = 4;
        public static final int RadarLayout_radarScale = 5;

        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 1;
        public static final int RecyclerView_spanCount = 2;
        public static final int RecyclerView_reverseLayout = 3;
        public static final int RecyclerView_stackFromEnd = 4;

        public static final int RippleBackground_rb_color = 0;
        public static final int RippleBackground_rb_strokeWidth = 1;
        public static final int RippleBackground_rb_radius = 2;
        public static final int RippleBackground_rb_duration = 3;
        public static final int RippleBackground_rb_rippleAmount = 4;
        public static final int RippleBackground_rb_scale = 5;
        public static final int RippleBackground_rb_type = 6;

        public static final int RoundedImageView_rounded_border_width = 0;
        public static final int RoundedImageView_rounded_border_color = 1;
        public static final int RoundedImageView_rounded_corner_radius = 2;

        public static final int SimpleTextProgressView_hl_progressingText = 0;
        public static final int SimpleTextProgressView_hl_successText = 1;
        public static final int SimpleTextProgressView_hl_timeoutText = 2;
        public static final int SimpleTextProgressView_hl_timeout = 3;
        public static final int SimpleTextProgressView_progressingText = 4;
        public static final int SimpleTextProgressView_successText = 5;
        public static final int SimpleTextProgressView_timeoutText = 6;
        public static final int SimpleTextProgressView_timeout = 7;

        public static final int SquareButton_squareForWidth = 0;
        public static final int SquareButton_squareForHeight = 1;
        public static final int SquareButton_maxSide = 2;

        public static final int StaggeredGridView_drawSelectorOnTop = 0;
        public static final int StaggeredGridView_numColumns = 1;
        public static final int StaggeredGridView_itemMargin = 2;
        public static final int StaggeredGridView_column_count = 3;
        public static final int StaggeredGridView_column_count_portrait = 4;
        public static final int StaggeredGridView_column_count_landscape = 5;
        public static final int StaggeredGridView_item_margin = 6;
        public static final int StaggeredGridView_grid_paddingLeft = 7;
        public static final int StaggeredGridView_grid_paddingRight = 8;
        public static final int StaggeredGridView_grid_paddingTop = 9;
        public static final int StaggeredGridView_grid_paddingBottom = 10;

        public static final int StickyListHeadersListView_android_scrollbarStyle = 0;
        public static final int StickyListHeadersListView_android_padding = 1;
        public static final int StickyListHeadersListView_android_paddingLeft = 2;
        public static final int StickyListHeadersListView_android_paddingTop = 3;
        public static final int StickyListHeadersListView_android_paddingRight = 4;
        public static final int StickyListHeadersListView_android_paddingBottom = 5;
        public static final int StickyListHeadersListView_android_scrollbars = 6;
        public static final int StickyListHeadersListView_android_fadingEdgeLength = 7;
        public static final int StickyListHeadersListView_android_clipToPadding = 8;
        public static final int StickyListHeadersListView_android_listSelector = 9;
        public static final int StickyListHeadersListView_android_drawSelectorOnTop = 10;
        public static final int StickyListHeadersListView_android_scrollingCache = 11;
        public static final int StickyListHeadersListView_android_transcriptMode = 12;
        public static final int StickyListHeadersListView_android_cacheColorHint = 13;
        public static final int StickyListHeadersListView_android_divider = 14;
        public static final int StickyListHeadersListView_android_dividerHeight = 15;
        public static final int StickyListHeadersListView_android_choiceMode = 16;
        public static final int StickyListHeadersListView_android_fastScrollEnabled = 17;
        public static final int StickyListHeadersListView_android_overScrollMode = 18;
        public static final int StickyListHeadersListView_android_fastScrollAlwaysVisible = 19;
        public static final int StickyListHeadersListView_android_requiresFadingEdge = 20;
        public static final int StickyListHeadersListView_hasStickyHeaders = 21;
        public static final int StickyListHeadersListView_isDrawingListUnderStickyHeader = 22;

        public static final int StrokeTextView_hl_strokeColor = 0;
        public static final int StrokeTextView_hl_strokeWidth = 1;
        public static final int StrokeTextView_strokeColor = 2;
        public static final int StrokeTextView_strokeWidth = 3;

        public static final int Switch_thumb = 0;
        public static final int Switch_track = 1;
        public static final int Switch_textOn = 2;
        public static final int Switch_textOff = 3;
        public static final int Switch_thumbTextPadding = 4;
        public static final int Switch_switchTextAppearance = 5;
        public static final int Switch_switchMinWidth = 6;
        public static final int Switch_switchPadding = 7;

        public static final int TagView_lineMargin = 0;
        public static final int TagView_tagMargin = 1;
        public static final int TagView_textPaddingLeft = 2;
        public static final int TagView_textPaddingRight = 3;
        public static final int TagView_textPaddingTop = 4;
        public static final int TagView_textPaddingBottom = 5;

        public static final int TextAppearanceSwitch_textColor = 0;
        public static final int TextAppearanceSwitch_textSize = 1;
        public static final int TextAppearanceSwitch_textStyle = 2;
        public static final int TextAppearanceSwitch_typeface = 3;
        public static final int TextAppearanceSwitch_fontFamily = 4;
        public static final int TextAppearanceSwitch_textColorHighlight = 5;
        public static final int TextAppearanceSwitch_textColorHint = 6;
        public static final int TextAppearanceSwitch_textColorLink = 7;
        public static final int TextAppearanceSwitch_atextAllCaps = 8;

        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
        public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
        public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
        public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3;
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 4;
        public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;
        public static final int ViewPagerIndicator_vpiTriangleTabPageIndicatorStyle = 6;

        public static final int WbcfTitleBarAttr_wbcf_left_text = 0;
        public static final int WbcfTitleBarAttr_wbcf_right_text = 1;
        public static final int WbcfTitleBarAttr_wbcf_bar_title = 2;
        public static final int WbcfTitleBarAttr_wbcf_left_image = 3;
        public static final int WbcfTitleBarAttr_wbcf_left_image_visible = 4;
        public static final int WbcfTitleBarAttr_wbcf_right_image_visible = 5;

        public static final int WheelPicker_wheel_data = 0;
        public static final int WheelPicker_wheel_selected_item_position = 1;
        public static final int WheelPicker_wheel_item_text_size = 2;
        public static final int WheelPicker_wheel_item_text_color = 3;
        public static final int WheelPicker_wheel_selected_item_text_color = 4;
        public static final int WheelPicker_wheel_same_width = 5;
        public static final int WheelPicker_wheel_maximum_width_text = 6;
        public static final int WheelPicker_wheel_maximum_width_text_position = 7;
        public static final int WheelPicker_wheel_item_space = 9;
        public static final int WheelPicker_wheel_cyclic = 10;
        public static final int WheelPicker_wheel_indicator = 11;
        public static final int WheelPicker_wheel_indicator_color = 12;
        public static final int WheelPicker_wheel_indicator_size = 13;
        public static final int WheelPicker_wheel_curtain = 14;
        public static final int WheelPicker_wheel_curtain_color = 15;
        public static final int WheelPicker_wheel_atmospheric = 16;
        public static final int WheelPicker_wheel_curved = 17;
        public static final int WheelPicker_wheel_item_align = 18;
    }
}
