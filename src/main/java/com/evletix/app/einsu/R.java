package com.evletix.app.einsu;

public final class R {
    public static final class xml {
        public static final int hessian_models_register = 0x7f070000;
        public static final int remote_request_setting = 0x7f070001;
    }
    public static final class styleable {
        public static final int[] Gallery = { 0x7f01000d, 0x7f010065,
                0x7f010066, 0x7f010067 };
        public static final int Gallery_animationDurationT = 1;
        public static final int Gallery_gravity = 0;
        public static final int Gallery_spacingT = 2;
        public static final int Gallery_unselectedAlphaT = 3;
        public static final int[] GalleryItem = { 0x7f010004, 0x7f010005,
                0x7f010006, 0x7f010007 };
        public static final int GalleryItem_autoLoad = 1;
        public static final int GalleryItem_imageUrl = 0;
        public static final int GalleryItem_progressDrawable = 2;
        public static final int GalleryItem_test = 3;
        public static final int[] CustomIndicator = { 0x7f010011, 0x7f010012,
                0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016 };
        public static final int[] SwitchButton = { 0x7f010017, 0x7f010018,
                0x7f010019, 0x7f01001a, 0x7f01001b };
        public static final int SwitchButton_frameDrawable = 0;
        public static final int SwitchButton_sliderDrawable = 3;
        public static final int SwitchButton_stateDrawable = 1;
        public static final int SwitchButton_stateMaskDrawable = 2;
        public static final int SwitchButton_withTextInterval = 4;
        public static final int[] PageIndicator = { 0x7f010009, 0x7f01000a,
                0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e };
        public static final int[] FloatingActionButton = { 0x7f010041,
                0x7f010042, 0x7f010043, 0x7f010044, 0x7f010045, 0x7f010046,
                0x7f010047 };
        public static final int[] FloatingActionsMenu = { 0x7f010049,
                0x7f01004a, 0x7f01004b, 0x7f01004c, 0x7f01004d, 0x7f01004e,
                0x7f01004f, 0x7f010050, 0x7f010051, 0x7f010052 };
        public static final int[] AddFloatingActionButton = { 0x7f010048 };
        public static final int AddFloatingActionButton_fab_plusIconColor = 0;
        public static final int[] CirclePageIndicator = { 0x10100c4,
                0x10100d4, 0x7f010022, 0x7f010024, 0x7f010026, 0x7f010027,
                0x7f010028, 0x7f010029, 0x7f01002a };
        public static final int[] CenterRadioButtonstyle = { 0x1010107 };
        public static final int CenterRadioButtonstyle_android_button = 0;
        public static final int[] ViewPagerIndicator = { 0x7f01001c,
                0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021 };
        public static final int[] SeeImgView = { 0x7f01002b, 0x7f01002c,
                0x7f01002d };
        public static final int SeeImgView_maxscale = 2;
        public static final int SeeImgView_radiues = 0;
        public static final int SeeImgView_scale = 1;
        public static final int[] SwitchView = { 0x7f01002e, 0x7f01002f,
                0x7f010030, 0x7f010031, 0x7f010032, 0x7f010033, 0x7f010034,
                0x7f010035 };
        public static final int SwitchView_container_Background = 7;
        public static final int SwitchView_container_Hight = 2;
        public static final int SwitchView_container_Width = 3;
        public static final int SwitchView_cursor_Background = 6;
        public static final int SwitchView_cursor_Hight = 4;
        public static final int SwitchView_cursor_Width = 5;
        public static final int SwitchView_textFalse = 1;
        public static final int SwitchView_textTrue = 0;
        public static final int[] clearImg = { 0x7f010036, 0x7f010037 };
        public static final int clearImg_src = 0;
        public static final int clearImg_tip_text = 1;
        public static final int[] AdapterView = { 0x7f010038 };
        public static final int AdapterView_height_mode = 0;
        public static final int[] AbsSpinnerT = { 0x7f010062 };
        public static final int AbsSpinnerT_entriesT = 0;
        public static final int[] Banner = { 0x7f010053, 0x7f010054, 0x7f010055,
                0x7f010056, 0x7f010057, 0x7f010058, 0x7f010059, 0x7f01005a,
                0x7f01005b, 0x7f01005c, 0x7f01005d, 0x7f01005e, 0x7f01005f,
                0x7f010060, 0x7f010061 };
        public static final int Banner_delay_time = 0;
        public static final int Banner_scroll_time = 1;
        public static final int Banner_is_auto_play = 2;
        public static final int Banner_title_background = 3;
        public static final int Banner_title_textcolor = 4;
        public static final int Banner_title_textsize = 5;
        public static final int Banner_title_height = 6;
        public static final int Banner_indicator_width = 7;
        public static final int Banner_indicator_height = 8;
        public static final int Banner_indicator_margin = 9;
        public static final int Banner_indicator_drawable_selected = 10;
        public static final int Banner_indicator_drawable_unselected = 11;
        public static final int Banner_banner_layout = 12;
        public static final int Banner_banner_default_image = 13;
        public static final int Banner_image_scale_type = 14;

        public static final int CirclePageIndicator_android_orientation = 0;
        public static final int CirclePageIndicator_android_background = 1;
        public static final int CirclePageIndicator_centered = 2;
        public static final int CirclePageIndicator_strokeWidth = 3;
        public static final int CirclePageIndicator_fillColor = 4;
        public static final int CirclePageIndicator_pageColor = 5;
        public static final int CirclePageIndicator_snap = 6;
        public static final int CirclePageIndicator_radius = 7;
        public static final int CirclePageIndicator_strokeColor = 8;
        public static final int FloatingActionButton_fab_colorPressed = 0;
        public static final int FloatingActionButton_fab_colorDisabled = 1;
        public static final int FloatingActionButton_fab_colorNormal = 2;
        public static final int FloatingActionButton_fab_icon = 3;
        public static final int FloatingActionButton_fab_size = 4;
        public static final int FloatingActionButton_fab_title = 5;
        public static final int FloatingActionButton_fab_stroke_visible = 6;
        public static final int FloatingActionsMenu_fab_addButtonColorPressed = 0;
        public static final int FloatingActionsMenu_fab_addButtonColorNormal = 1;
        public static final int FloatingActionsMenu_fab_addButtonSize = 2;
        public static final int FloatingActionsMenu_fab_addButtonPlusIconColor = 3;
        public static final int FloatingActionsMenu_fab_addButtonStrokeVisible = 4;
        public static final int FloatingActionsMenu_fab_labelStyle = 5;
        public static final int FloatingActionsMenu_fab_labelsPosition = 6;
        public static final int FloatingActionsMenu_fab_menuIcon = 7;
        public static final int FloatingActionsMenu_fab_expandDirection = 8;
        public static final int FloatingActionsMenu_fab_animationScroll = 9;
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
        public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
        public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
        public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3;
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 4;
        public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;
        public static final int CustomIndicator_count = 0;
        public static final int CustomIndicator_width = 1;
        public static final int CustomIndicator_height = 2;
        public static final int CustomIndicator_margin = 3;
        public static final int CustomIndicator_normal_icon = 4;
        public static final int CustomIndicator_selected_icon = 5;
        public static final int PageIndicator_dotCount = 0;
        public static final int PageIndicator_activeDot = 1;
        public static final int PageIndicator_dotDrawable = 2;
        public static final int PageIndicator_dotSpacing = 3;
        public static final int PageIndicator_gravity = 4;
        public static final int PageIndicator_dotType = 5;

        public static final int pickerview_pickerview_gravity = 0;
        public static final int pickerview_pickerview_textSize = 1;
        public static final int pickerview_pickerview_textColorOut = 2;
        public static final int pickerview_pickerview_textColorCenter = 3;
        public static final int pickerview_pickerview_dividerColor = 4;

        public static final int []pickerview={
        	0x7f01003c,
        	0x7f01003d,
        	0x7f01003e,
        	0x7f01003f,
        	0x7f010040,
        };
        
        public static final int[] switcherStyple = { 0x7f01000f };
        public static final int switcherStyple_switcherBGResource = 0;
        public static final int[] SwitchButtonView = { 0x7f010039, 0x7f01003a,
            0x7f01003b };
        public static final int SwitchButtonView_rightbutton = 1;

        public static final int SwitchButtonView_leftbutton = 0;
        public static final int SwitchButtonView_buttonTextSize = 2;
        public static final int[] ProgressWheel = { 0x7f010085, 0x7f010086,
            0x7f010087, 0x7f010088, 0x7f010089, 0x7f01008a, 0x7f01008b,
            0x7f01008c, 0x7f01008d, 0x7f01008e, 0x7f01008f };
            public static final int ProgressWheel_text = 0;
            public static final int ProgressWheel_textColor = 1;
            public static final int ProgressWheel_textSize = 2;
            public static final int ProgressWheel_barColor = 3;
            public static final int ProgressWheel_rimColor = 4;
            public static final int ProgressWheel_rimWidth = 5;
            public static final int ProgressWheel_spinSpeed = 6;
            public static final int ProgressWheel_delayMillis = 7;
            public static final int ProgressWheel_circleColor = 8;
            public static final int ProgressWheel_barWidth = 9;
            public static final int ProgressWheel_barLength = 10;
        public static final int[] EIButtonStyleable = { 0x7f01007c, 0x7f01007d,
            0x7f01007e, 0x7f01007f, 0x7f010080, 0x7f010081, 0x7f010082,
            0x7f010083, 0x7f010084 };
            public static final int EIButtonStyleable_eibtnbg = 0;
            public static final int EIButtonStyleable_eiIcontitlegravity = 1;
            public static final int EIButtonStyleable_eibtniconvis = 2;
            public static final int EIButtonStyleable_eibtnicon = 3;
            public static final int EIButtonStyleable_eibtntitle = 4;
            public static final int EIButtonStyleable_eibtntip = 5;
            public static final int EIButtonStyleable_eibtntipvis = 6;
            public static final int EIButtonStyleable_eibtntipnumvis = 7;
            public static final int EIButtonStyleable_eibtntipnum = 8;
        public static final int[] UICommonEditTextStyleable = { 0x7f010068,
            0x7f010069, 0x7f01006a, 0x7f01006b, 0x7f01006c, 0x7f01006d,
            0x7f01006e, 0x7f01006f, 0x7f010070, 0x7f010071, 0x7f010072,
            0x7f010073, 0x7f010074, 0x7f010075, 0x7f010076, 0x7f010077,
            0x7f010078, 0x7f010079 };
            public static final int UICommonEditTextStyleable_txttitle = 0;
            public static final int UICommonEditTextStyleable_txticon = 1;
            public static final int UICommonEditTextStyleable_txtcontent = 2;
            public static final int UICommonEditTextStyleable_textcontextgravity = 3;
            public static final int UICommonEditTextStyleable_txttip = 4;
            public static final int UICommonEditTextStyleable_txttipvis = 5;
            public static final int UICommonEditTextStyleable_txtsplit = 6;
            public static final int UICommonEditTextStyleable_txtclickable = 7;
            public static final int UICommonEditTextStyleable_txtsite = 8;
            public static final int UICommonEditTextStyleable_txtheight = 9;
            public static final int UICommonEditTextStyleable_txtsingleLine = 10;
            public static final int UICommonEditTextStyleable_txtenabled = 11;
            public static final int UICommonEditTextStyleable_iconSize = 12;
            public static final int UICommonEditTextStyleable_tipSize = 13;
            public static final int UICommonEditTextStyleable_hint = 14;
            public static final int UICommonEditTextStyleable_notEmpty = 15;
            public static final int UICommonEditTextStyleable_inputType = 16;
            public static final int UICommonEditTextStyleable_editable = 17;
        public static final int[] UICommonTextStyleable = { 0x7f010068,
            0x7f010069, 0x7f01006a, 0x7f01006b, 0x7f01006c, 0x7f01006d,
            0x7f01006e, 0x7f01006f, 0x7f010070, 0x7f010071, 0x7f010072,
            0x7f010073, 0x7f010074, 0x7f010075, 0x7f01007a, 0x7f01007b };
            public static final int UICommonTextStyleable_txttitle = 0;
            public static final int UICommonTextStyleable_txticon = 1;
            public static final int UICommonTextStyleable_txtcontent = 2;
            public static final int UICommonTextStyleable_textcontextgravity = 3;
            public static final int UICommonTextStyleable_txttip = 4;
            public static final int UICommonTextStyleable_txttipvis = 5;
            public static final int UICommonTextStyleable_txtsplit = 6;
            public static final int UICommonTextStyleable_txtclickable = 7;
            public static final int UICommonTextStyleable_txtsite = 8;
            public static final int UICommonTextStyleable_txtheight = 9;
            public static final int UICommonTextStyleable_txtsingleLine = 10;
            public static final int UICommonTextStyleable_txtenabled = 11;
            public static final int UICommonTextStyleable_iconSize = 12;
            public static final int UICommonTextStyleable_tipSize = 13;
            public static final int UICommonTextStyleable_txtellipsize = 14;
            public static final int UICommonTextStyleable_txtNotEmpty = 15;
        public static final int[] CustomerRelationLayout = { 0x7f010090,
            0x7f010091, 0x7f010092, 0x7f010093, 0x7f010094, 0x7f010095,
            0x7f010096, 0x7f010097, 0x7f010098 };
            public static final int CustomerRelationLayout_layoutbg = 0;
            public static final int CustomerRelationLayout_layoutbgpress = 1;
            public static final int CustomerRelationLayout_male = 2;
            public static final int CustomerRelationLayout_malePress = 3;
            public static final int CustomerRelationLayout_female = 4;
            public static final int CustomerRelationLayout_femalePress = 5;
            public static final int CustomerRelationLayout_title = 6;
            public static final int CustomerRelationLayout_titleColor = 7;
            public static final int CustomerRelationLayout_titleColorPress = 8;
        public static final int[] CustomerRelationRowLayout = { 0x7f010099,
            0x7f01009a, 0x7f01009b, 0x7f01009c, 0x7f01009d };
            public static final int CustomerRelationRowLayout_customerRelationRowIcon = 0;
            public static final int CustomerRelationRowLayout_customerRelationRowImage = 1;
            public static final int CustomerRelationRowLayout_customerRelationRowName = 2;
            public static final int CustomerRelationRowLayout_customerRelationRowCall = 3;
            public static final int CustomerRelationRowLayout_customerRelationRowSex = 4;
            public static final int []policyErTitle = {0x7f010010};
            public static final int policyErTitle_titlecontent=0;
    }
}
