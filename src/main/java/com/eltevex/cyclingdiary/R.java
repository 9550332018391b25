package com.eltevex.cyclingdiary;

public final class R {
    private R() {}
    public static final class anim {
        private anim() {}

        public static int enter = 0x7f01001c;// 2130771996;
        public static int enter_right = 0x7f01001d;// 2130771997;
        public static int exit = 0x7f01001e;// 2130771998;
        public static int exit_right = 0x7f01001f;// 2130771999;
        public static int slide_down = 0x7f010034;// 2130772020;
        public static int slide_up = 0x7f010035;// 2130772021;
  
    }
    public static final class array {
        private array() {}

        public static int pref_date_format_list_titles = 0x7f030000;// 2130903040;
        public static int pref_date_format_list_values = 0x7f030001;// 2130903041;
        public static int pref_font_color_list_titles = 0x7f030002;// 2130903042;
        public static int pref_font_color_list_values = 0x7f030003;// 2130903043;
        public static int pref_gender_list_titles = 0x7f030004;// 2130903044;
        public static int pref_gender_list_values = 0x7f030005;// 2130903045;
        public static int pref_language_list_titles = 0x7f030006;// 2130903046;
        public static int pref_language_list_values = 0x7f030007;// 2130903047;
        public static int pref_length_format_list_titles = 0x7f030008;// 2130903048;
        public static int pref_length_format_list_values = 0x7f030009;// 2130903049;
        public static int pref_map_type_list_titles = 0x7f03000a;// 2130903050;
        public static int pref_map_type_list_values = 0x7f03000b;// 2130903051;
        public static int pref_route_line_size_list_titles = 0x7f03000c;// 2130903052;
        public static int pref_route_line_size_list_values = 0x7f03000d;// 2130903053;
        public static int pref_theme_type_list_titles = 0x7f03000e;// 2130903054;
        public static int pref_theme_type_list_values = 0x7f03000f;// 2130903055;
        public static int preloaded_fonts = 0x7f030010;// 2130903056;
    }
    public static final class color {
        private color() {}

        public static int bcg = 0x7f060021;// 2131099681;
        public static int black = 0x7f060022;// 2131099682;
        public static int centerGradientColorCharts = 0x7f060035;// 2131099701;
        public static int colorAccent = 0x7f060036;// 2131099702;
        public static int colorBlack = 0x7f060037;// 2131099703;
        public static int colorButtonNoteActivity = 0x7f060038;// 2131099704;
        public static int colorLinedTextViewLine = 0x7f060039;// 2131099705;
        public static int colorPrimary = 0x7f06003a;// 2131099706;
        public static int colorPrimaryDark = 0x7f06003b;// 2131099707;
        public static int colorPrimaryTransparent = 0x7f06003c;// 2131099708;
        public static int com_facebook_button_background_color_pressed = 0x7f060040;// 2131099712;
        public static int dividerGrey = 0x7f060083;// 2131099779;
        public static int dlgBckGray = 0x7f060084;// 2131099780;
        public static int endGradientColorCharts = 0x7f060085;// 2131099781;
        public static int fontColorBlue = 0x7f060088;// 2131099784;
        public static int fontColorGreen = 0x7f060089;// 2131099785;
        public static int fontColorRed = 0x7f06008a;// 2131099786;
        public static int fontColorWhite = 0x7f06008b;// 2131099787;
        public static int fontColorYellow = 0x7f06008c;// 2131099788;
        public static int fontTitleColorRed = 0x7f06008d;// 2131099789;
        public static int grey = 0x7f060090;// 2131099792;
        public static int ic_launcher_background = 0x7f060093;// 2131099795;
        public static int launchColor = 0x7f060094;// 2131099796;
        public static int lightGrey = 0x7f060095;// 2131099797;
        public static int lock_color = 0x7f060096;// 2131099798;
        public static int startGradientColorCharts = 0x7f060337;// 2131100471;
        public static int transparentBlack = 0x7f060340;// 2131100480;
        public static int transparentBlack2 = 0x7f060341;// 2131100481;
        public static int transparentBlack3 = 0x7f060342;// 2131100482;
        public static int transparentWhite = 0x7f060343;// 2131100483;
        public static int tvNoBlue = 0x7f060344;// 2131100484;
        public static int unlock_color = 0x7f060345;// 2131100485;
        public static int white = 0x7f060346;// 2131100486;
    }
    public static final class dimen {
        private dimen() {}

        public static int corner_radius = 0x7f07006b;// 2131165291;
        public static int fab_margin = 0x7f07009f;// 2131165343;
    }
    public static final class drawable {
        private drawable() {}

        public static int access_time_white_32dp = 0x7f080078;// 2131230840;
        public static int btn_three_dot = 0x7f080085;// 2131230853;
        public static int color_gradient_charts = 0x7f080086;// 2131230854;
        public static int corner = 0x7f0800a7;// 2131230887;
        public static int database_export = 0x7f0800a8;// 2131230888;
        public static int database_import = 0x7f0800a9;// 2131230889;
        public static int delete_forever_white_32dp = 0x7f0800aa;// 2131230890;
        public static int end_green = 0x7f0800b0;// 2131230896;
        public static int exit_to_app_white_32dp = 0x7f0800b1;// 2131230897;
        public static int exit_to_app_white_revert_32dp = 0x7f0800b2;// 2131230898;
        public static int fast_forward_black_32dp = 0x7f0800b3;// 2131230899;
        public static int fast_rewind_black_32dp = 0x7f0800b4;// 2131230900;
        public static int ic_baseline_add_24 = 0x7f0800b9;// 2131230905;
        public static int ic_baseline_add_circle_24 = 0x7f0800ba;// 2131230906;
        public static int ic_baseline_call_to_action_18_black = 0x7f0800bb;// 2131230907;
        public static int ic_baseline_call_to_action_24_black = 0x7f0800bc;// 2131230908;
        public static int ic_baseline_call_to_action_32 = 0x7f0800bd;// 2131230909;
        public static int ic_baseline_camera_alt_24 = 0x7f0800be;// 2131230910;
        public static int ic_baseline_camera_alt_24_gray = 0x7f0800bf;// 2131230911;
        public static int ic_baseline_camera_alt_grey_256 = 0x7f0800c0;// 2131230912;
        public static int ic_baseline_cancel_24 = 0x7f0800c1;// 2131230913;
        public static int ic_baseline_help_outline_24 = 0x7f0800c2;// 2131230914;
        public static int ic_baseline_image_24 = 0x7f0800c3;// 2131230915;
        public static int ic_baseline_lock_24 = 0x7f0800c4;// 2131230916;
        public static int ic_baseline_lock_open_24 = 0x7f0800c5;// 2131230917;
        public static int ic_baseline_message_24 = 0x7f0800c6;// 2131230918;
        public static int ic_baseline_star_32 = 0x7f0800c7;// 2131230919;
        public static int ic_baseline_vpn_key_24 = 0x7f0800c8;// 2131230920;
        public static int ic_bikeicon2 = 0x7f0800c9;// 2131230921;
        public static int ic_chevron_right_black_24dp = 0x7f0800d0;// 2131230928;
        public static int ic_details_share = 0x7f0800d3;// 2131230931;
        public static int ic_down_taximeter_spinner = 0x7f0800d4;// 2131230932;
        public static int ic_edit_black_24dp = 0x7f0800d5;// 2131230933;
        public static int ic_error_24dp = 0x7f0800d6;// 2131230934;
        public static int ic_event_note_black_24dp = 0x7f0800d7;// 2131230935;
        public static int ic_home_black_24dp = 0x7f0800d8;// 2131230936;
        public static int ic_insert_chart_black_24dp = 0x7f0800d9;// 2131230937;
        public static int ic_lock_black_24dp = 0x7f0800db;// 2131230939;
        public static int ic_lock_white_32dp = 0x7f0800dc;// 2131230940;
        public static int ic_map_black_24dp = 0x7f0800e0;// 2131230944;
        public static int ic_menu_white_24dp = 0x7f0800e1;// 2131230945;
        public static int ic_monetization_on_black_24dp = 0x7f0800e2;// 2131230946;
        public static int ic_monetization_on_white_32dp = 0x7f0800e3;// 2131230947;
        public static int ic_pause_black_32dp = 0x7f0800e8;// 2131230952;
        public static int ic_person_black_24dp = 0x7f0800e9;// 2131230953;
        public static int ic_settings_black_24dp = 0x7f0800eb;// 2131230955;
        public static int ic_share_black_24dp = 0x7f0800ec;// 2131230956;
        public static int import_export_white_32dp = 0x7f0800ed;// 2131230957;
        public static int info_white_32dp = 0x7f0800ef;// 2131230959;
        public static int iv_calories = 0x7f0800f0;// 2131230960;
        public static int iv_lenght = 0x7f0800f1;// 2131230961;
        public static int launch_screen = 0x7f0800f2;// 2131230962;
        public static int map_rounded_corner_overlay_dark = 0x7f0800fe;// 2131230974;
        public static int map_rounded_corner_overlay_light = 0x7f0800ff;// 2131230975;
        public static int notification_small_icon = 0x7f080139;// 2131231033;
        public static int place_white_32dp = 0x7f08013e;// 2131231038;
        public static int print_white_32dp = 0x7f080140;// 2131231040;
        public static int progress_circles_blue = 0x7f080141;// 2131231041;
        public static int progress_circles_fb_blue = 0x7f080142;// 2131231042;
        public static int progress_circles_orange = 0x7f080143;// 2131231043;
        public static int progress_circles_transparent_gray = 0x7f080144;// 2131231044;
        public static int progress_circles_transparent_red = 0x7f080145;// 2131231045;
        public static int progress_circles_transparent_white = 0x7f080146;// 2131231046;
        public static int progress_circles_white = 0x7f080147;// 2131231047;
        public static int rounded_button = 0x7f080148;// 2131231048;
        public static int rounded_button_black = 0x7f080149;// 2131231049;
        public static int rounded_button_blue = 0x7f08014a;// 2131231050;
        public static int rounded_button_green = 0x7f08014b;// 2131231051;
        public static int rounded_button_orange = 0x7f08014c;// 2131231052;
        public static int rounded_button_orange1 = 0x7f08014d;// 2131231053;
        public static int rounded_button_purchase = 0x7f08014e;// 2131231054;
        public static int rounded_button_red = 0x7f08014f;// 2131231055;
        public static int rounded_button_white = 0x7f080150;// 2131231056;
        public static int rounded_corners = 0x7f080151;// 2131231057;
        public static int rounded_corners_tv = 0x7f080152;// 2131231058;
        public static int row_circles_purchase = 0x7f080153;// 2131231059;
        public static int settings_white_32dp = 0x7f080154;// 2131231060;
        public static int splash_screen512 = 0x7f080155;// 2131231061;
        public static int start_blue = 0x7f080156;// 2131231062;
        public static int taximeter_spinner = 0x7f080157;// 2131231063;
        public static int thmb_id56 = 0x7f080159;// 2131231065;
        public static int x_circle = 0x7f08015c;// 2131231068;
    }

    public static final class font {
        private font() {}

        public static int amaranth = 0x7f090000;// 2131296256;
        public static int bebasneue_regular = 0x7f090001;// 2131296257;
        public static int brandon_bold = 0x7f090002;// 2131296258;
        public static int brandon_bold_2 = 0x7f090003;// 2131296259;
        public static int brandon_light = 0x7f090004;// 2131296260;
        public static int brandon_medium = 0x7f090005;// 2131296261;
        public static int cambay = 0x7f090006;// 2131296262;
        public static int cambo = 0x7f090007;// 2131296263;
        public static int carbon_block = 0x7f090008;// 2131296264;
        public static int concert_one = 0x7f090009;// 2131296265;
        public static int digit_mono_853 = 0x7f09000a;// 2131296266;
        public static int digital_7 = 0x7f09000b;// 2131296267;
        public static int digital_7_italic = 0x7f09000c;// 2131296268;
        public static int digital_7_mono = 0x7f09000d;// 2131296269;
        public static int digital_bold = 0x7f09000e;// 2131296270;
        public static int digital_display_regular = 0x7f09000f;// 2131296271;
        public static int ds_digi = 0x7f090010;// 2131296272;
        public static int ds_digi1 = 0x7f090011;// 2131296273;
        public static int ds_digib = 0x7f090012;// 2131296274;
        public static int ds_digit = 0x7f090013;// 2131296275;
        public static int dseg7classic_bold = 0x7f090014;// 2131296276;
        public static int dseg7classic_regular = 0x7f090015;// 2131296277;
        public static int fakt_black = 0x7f090016;// 2131296278;
        public static int fakt_condensed_bold = 0x7f090017;// 2131296279;
        public static int fakt_medium = 0x7f090018;// 2131296280;
        public static int fakt_normal = 0x7f090019;// 2131296281;
        public static int kamikzom = 0x7f09001a;// 2131296282;
        public static int lithos_pro_black = 0x7f09001b;// 2131296283;
        public static int lithos_pro_regular = 0x7f09001c;// 2131296284;
        public static int open_sans_light = 0x7f09001d;// 2131296285;
        public static int open_sans_regular = 0x7f09001e;// 2131296286;
        public static int proximanova_bold = 0x7f09001f;// 2131296287;
        public static int proximanova_regular = 0x7f090020;// 2131296288;
        public static int space_mono_bold = 0x7f090021;// 2131296289;
        public static int suunto_font = 0x7f090022;// 2131296290;
        public static int ww_digital = 0x7f090023;// 2131296291;
    }
    public static final class id {
        private id() {}

        public static int action_settings = 0x7f0a0044;// 2131361860;
        public static int btnDlgNo = 0x7f0a006e;// 2131361902;
        public static int btnDlgYes = 0x7f0a006f;// 2131361903;
        public static int btnNewNote = 0x7f0a0070;// 2131361904;
        public static int btnPremiumAccess = 0x7f0a0071;// 2131361905;
        public static int btnPurchase1Month = 0x7f0a0072;// 2131361906;
        public static int btnPurchase1Year = 0x7f0a0073;// 2131361907;
        public static int btnPurchase3Month = 0x7f0a0074;// 2131361908;
        public static int btnPurchase6Month = 0x7f0a0075;// 2131361909;
        public static int btnShare = 0x7f0a0076;// 2131361910;
        public static int btn_three_dot = 0x7f0a0077;// 2131361911;
        public static int cc1Month = 0x7f0a007f;// 2131361919;
        public static int cc1Year = 0x7f0a0080;// 2131361920;
        public static int cc3Month = 0x7f0a0081;// 2131361921;
        public static int cc6Month = 0x7f0a0082;// 2131361922;
        public static int ccNoNotes = 0x7f0a0083;// 2131361923;
        public static int chart1 = 0x7f0a008c;// 2131361932;
        public static int chartAltitude = 0x7f0a008d;// 2131361933;
        public static int chartCalories = 0x7f0a008e;// 2131361934;
        public static int chartFats = 0x7f0a008f;// 2131361935;
        public static int chartSpeed = 0x7f0a0090;// 2131361936;
        public static int cmd = 0x7f0a009a;// 2131361946;
        public static int container = 0x7f0a00a5;// 2131361957;
        public static int cvChart = 0x7f0a00b2;// 2131361970;
        public static int cvControls = 0x7f0a00b3;// 2131361971;
        public static int cvNoteActivity = 0x7f0a00b4;// 2131361972;
        public static int divider = 0x7f0a00ca;// 2131361994;
        public static int divider1 = 0x7f0a00cb;// 2131361995;
        public static int divider2 = 0x7f0a00cc;// 2131361996;
        public static int divider3 = 0x7f0a00cd;// 2131361997;
        public static int divider4 = 0x7f0a00ce;// 2131361998;
        public static int etCrossoverSpeed = 0x7f0a00e7;// 2131362023;
        public static int etNoteText = 0x7f0a00e8;// 2131362024;
        public static int etWeight = 0x7f0a00e9;// 2131362025;
        public static int fb_share_button_photo = 0x7f0a00ee;// 2131362030;
        public static int fragment_listgames_recyclerview = 0x7f0a00fe;// 2131362046;
        public static int item_note_id = 0x7f0a0122;// 2131362082;
        public static int item_note_image = 0x7f0a0123;// 2131362083;
        public static int item_note_text = 0x7f0a0124;// 2131362084;
        public static int item_note_title = 0x7f0a0125;// 2131362085;
        public static int ivAbout = 0x7f0a0127;// 2131362087;
        public static int ivAddPhoto = 0x7f0a0128;// 2131362088;
        public static int ivAddText = 0x7f0a0129;// 2131362089;
        public static int ivBack = 0x7f0a012a;// 2131362090;
        public static int ivCalories = 0x7f0a012b;// 2131362091;
        public static int ivCamera = 0x7f0a012c;// 2131362092;
        public static int ivClose = 0x7f0a012d;// 2131362093;
        public static int ivDelete = 0x7f0a012e;// 2131362094;
        public static int ivDistance = 0x7f0a012f;// 2131362095;
        public static int ivDrivingPicture = 0x7f0a0130;// 2131362096;
        public static int ivDuration = 0x7f0a0131;// 2131362097;
        public static int ivExit = 0x7f0a0132;// 2131362098;
        public static int ivExport = 0x7f0a0133;// 2131362099;
        public static int ivForward = 0x7f0a0134;// 2131362100;
        public static int ivGallery = 0x7f0a0135;// 2131362101;
        public static int ivHistory = 0x7f0a0136;// 2131362102;
        public static int ivImpExp = 0x7f0a0137;// 2131362103;
        public static int ivImport = 0x7f0a0138;// 2131362104;
        public static int ivLock1Month = 0x7f0a0139;// 2131362105;
        public static int ivLock1Year = 0x7f0a013a;// 2131362106;
        public static int ivLock3Month = 0x7f0a013b;// 2131362107;
        public static int ivLock6Month = 0x7f0a013c;// 2131362108;
        public static int ivMapBorder = 0x7f0a013d;// 2131362109;
        public static int ivPhoto = 0x7f0a013e;// 2131362110;
        public static int ivPrint = 0x7f0a013f;// 2131362111;
        public static int ivPrivacyPolicy = 0x7f0a0140;// 2131362112;
        public static int ivPurchase = 0x7f0a0141;// 2131362113;
        public static int ivRate = 0x7f0a0142;// 2131362114;
        public static int ivRemove = 0x7f0a0143;// 2131362115;
        public static int ivRoute = 0x7f0a0144;// 2131362116;
        public static int ivSettings = 0x7f0a0145;// 2131362117;
        public static int ivShare = 0x7f0a0146;// 2131362118;
        public static int ivTaximeterEditTariffs = 0x7f0a0147;// 2131362119;
        public static int ivTaximeterPauseSignal = 0x7f0a0148;// 2131362120;
        public static int ivThreeDot = 0x7f0a0149;// 2131362121;
        public static int ivThumbnail = 0x7f0a014a;// 2131362122;
        public static int ll0 = 0x7f0a0158;// 2131362136;
        public static int ll1 = 0x7f0a0159;// 2131362137;
        public static int ll1Month = 0x7f0a015a;// 2131362138;
        public static int ll1MonthText = 0x7f0a015b;// 2131362139;
        public static int ll1Purchase = 0x7f0a015c;// 2131362140;
        public static int ll1Year = 0x7f0a015d;// 2131362141;
        public static int ll1YearText = 0x7f0a015e;// 2131362142;
        public static int ll2 = 0x7f0a015f;// 2131362143;
        public static int ll3Month = 0x7f0a0160;// 2131362144;
        public static int ll3MonthText = 0x7f0a0161;// 2131362145;
        public static int ll6Month = 0x7f0a0162;// 2131362146;
        public static int ll6MonthText = 0x7f0a0163;// 2131362147;
        public static int llAbout = 0x7f0a0164;// 2131362148;
        public static int llAddPhoto = 0x7f0a0165;// 2131362149;
        public static int llAddText = 0x7f0a0166;// 2131362150;
        public static int llAutoPause = 0x7f0a0167;// 2131362151;
        public static int llBannerRaidDetailsActivity = 0x7f0a0168;// 2131362152;
        public static int llBasic = 0x7f0a0169;// 2131362153;
        public static int llCamera = 0x7f0a016a;// 2131362154;
        public static int llCost1 = 0x7f0a016b;// 2131362155;
        public static int llCost2 = 0x7f0a016c;// 2131362156;
        public static int llDelete = 0x7f0a016d;// 2131362157;
        public static int llDuration = 0x7f0a016e;// 2131362158;
        public static int llExit = 0x7f0a016f;// 2131362159;
        public static int llExport = 0x7f0a0170;// 2131362160;
        public static int llFbShare = 0x7f0a0171;// 2131362161;
        public static int llFooter = 0x7f0a0172;// 2131362162;
        public static int llGallery = 0x7f0a0173;// 2131362163;
        public static int llHistory = 0x7f0a0174;// 2131362164;
        public static int llImpExp = 0x7f0a0175;// 2131362165;
        public static int llImport = 0x7f0a0176;// 2131362166;
        public static int llNoNotes = 0x7f0a0177;// 2131362167;
        public static int llNote = 0x7f0a0178;// 2131362168;
        public static int llNoteItem = 0x7f0a0179;// 2131362169;
        public static int llPremiumAccess = 0x7f0a017a;// 2131362170;
        public static int llPrice = 0x7f0a017b;// 2131362171;
        public static int llPrivacyPolicy = 0x7f0a017c;// 2131362172;
        public static int llPurchase = 0x7f0a017d;// 2131362173;
        public static int llRate = 0x7f0a017e;// 2131362174;
        public static int llRemove = 0x7f0a017f;// 2131362175;
        public static int llRoute = 0x7f0a0180;// 2131362176;
        public static int llSettings = 0x7f0a0181;// 2131362177;
        public static int llShare = 0x7f0a0182;// 2131362178;
        public static int llSpeed = 0x7f0a0183;// 2131362179;
        public static int llStat = 0x7f0a0184;// 2131362180;
        public static int llThumbnail = 0x7f0a0185;// 2131362181;
        public static int llTitle = 0x7f0a0186;// 2131362182;
        public static int llTools = 0x7f0a0187;// 2131362183;
        public static int ll_1and3Month = 0x7f0a0188;// 2131362184;
        public static int ll_6and12Month = 0x7f0a0189;// 2131362185;
        public static int map = 0x7f0a018d;// 2131362189;
        public static int menu_add_note = 0x7f0a01a8;// 2131362216;
        public static int menu_delete = 0x7f0a01a9;// 2131362217;
        public static int menu_three_dots = 0x7f0a01aa;// 2131362218;
        public static int mobile_navigation = 0x7f0a01ae;// 2131362222;
        public static int nav_host_fragment = 0x7f0a01cf;// 2131362255;
        public static int nav_view = 0x7f0a01d1;// 2131362257;
        public static int navigation_basic = 0x7f0a01d8;// 2131362264;
        public static int navigation_note = 0x7f0a01da;// 2131362266;
        public static int navigation_stats = 0x7f0a01db;// 2131362267;
        public static int pbLenght = 0x7f0a0206;// 2131362310;
        public static int pbMakePurchase = 0x7f0a0207;// 2131362311;
        public static int pbMakeScreenshot = 0x7f0a0208;// 2131362312;
        public static int progressBar = 0x7f0a0212;// 2131362322;
        public static int progressbar = 0x7f0a0216;// 2131362326;
        public static int rl2 = 0x7f0a0221;// 2131362337;
        public static int rl3 = 0x7f0a0222;// 2131362338;
        public static int rlMainActivity = 0x7f0a0223;// 2131362339;
        public static int rlMap = 0x7f0a0224;// 2131362340;
        public static int rlNotePicture = 0x7f0a0225;// 2131362341;
        public static int rlPause = 0x7f0a0226;// 2131362342;
        public static int rlPicture = 0x7f0a0227;// 2131362343;
        public static int rlShare = 0x7f0a0228;// 2131362344;
        public static int rlStatusBar = 0x7f0a0229;// 2131362345;
        public static int rlThreeDot = 0x7f0a022a;// 2131362346;
        public static int rlWhen = 0x7f0a022b;// 2131362347;
        public static int rrBtn = 0x7f0a022e;// 2131362350;
        public static int rvDrivingItems = 0x7f0a0230;// 2131362352;
        public static int settings = 0x7f0a024b;// 2131362379;
        public static int spinnerTariffChoose = 0x7f0a0260;// 2131362400;
        public static int timestamp = 0x7f0a0298;// 2131362456;
        public static int toolbar = 0x7f0a029d;// 2131362461;
        public static int tv1MonthDescription = 0x7f0a02ac;// 2131362476;
        public static int tv1MonthDuration = 0x7f0a02ad;// 2131362477;
        public static int tv1MonthPrice = 0x7f0a02ae;// 2131362478;
        public static int tv1YearDescription = 0x7f0a02af;// 2131362479;
        public static int tv1YearDuration = 0x7f0a02b0;// 2131362480;
        public static int tv1YearPrice = 0x7f0a02b1;// 2131362481;
        public static int tv3MonthDescription = 0x7f0a02b2;// 2131362482;
        public static int tv3MonthDuration = 0x7f0a02b3;// 2131362483;
        public static int tv3MonthPrice = 0x7f0a02b4;// 2131362484;
        public static int tv6MonthDescription = 0x7f0a02b5;// 2131362485;
        public static int tv6MonthDuration = 0x7f0a02b6;// 2131362486;
        public static int tv6MonthPrice = 0x7f0a02b7;// 2131362487;
        public static int tvAbout = 0x7f0a02b8;// 2131362488;
        public static int tvAboutMsg = 0x7f0a02b9;// 2131362489;
        public static int tvAddPhoto = 0x7f0a02ba;// 2131362490;
        public static int tvAddText = 0x7f0a02bb;// 2131362491;
        public static int tvAltMeter = 0x7f0a02bc;// 2131362492;
        public static int tvAltMeterTitle = 0x7f0a02bd;// 2131362493;
        public static int tvAutoPause = 0x7f0a02be;// 2131362494;
        public static int tvAveragePerDriving = 0x7f0a02bf;// 2131362495;
        public static int tvAveragePerHour = 0x7f0a02c0;// 2131362496;
        public static int tvAveragePerKm = 0x7f0a02c1;// 2131362497;
        public static int tvAvgSpeedMeter = 0x7f0a02c2;// 2131362498;
        public static int tvAvgSpeedMeterTitle = 0x7f0a02c3;// 2131362499;
        public static int tvBurnedFats = 0x7f0a02c4;// 2131362500;
        public static int tvBurnedFatsMeter = 0x7f0a02c5;// 2131362501;
        public static int tvBurnedFatsTitle = 0x7f0a02c6;// 2131362502;
        public static int tvCalorieMeter = 0x7f0a02c7;// 2131362503;
        public static int tvCalorieTitle = 0x7f0a02c8;// 2131362504;
        public static int tvCalories = 0x7f0a02c9;// 2131362505;
        public static int tvCamera = 0x7f0a02ca;// 2131362506;
        public static int tvCancelFreeTrial = 0x7f0a02cb;// 2131362507;
        public static int tvCrossoverSpeed = 0x7f0a02cc;// 2131362508;
        public static int tvDate = 0x7f0a02cd;// 2131362509;
        public static int tvDebug = 0x7f0a02ce;// 2131362510;
        public static int tvDelete = 0x7f0a02cf;// 2131362511;
        public static int tvDescription = 0x7f0a02d0;// 2131362512;
        public static int tvDistance = 0x7f0a02d1;// 2131362513;
        public static int tvDistanceMeter = 0x7f0a02d2;// 2131362514;
        public static int tvDistanceMeterTitle = 0x7f0a02d3;// 2131362515;
        public static int tvDlgMsg = 0x7f0a02d4;// 2131362516;
        public static int tvDriveId = 0x7f0a02d5;// 2131362517;
        public static int tvDuration = 0x7f0a02d6;// 2131362518;
        public static int tvElevationGainMeter = 0x7f0a02d7;// 2131362519;
        public static int tvElevationGainMeterTitle = 0x7f0a02d8;// 2131362520;
        public static int tvElevationLossMeter = 0x7f0a02d9;// 2131362521;
        public static int tvElevationLossMeterTitle = 0x7f0a02da;// 2131362522;
        public static int tvExit = 0x7f0a02db;// 2131362523;
        public static int tvExport = 0x7f0a02dc;// 2131362524;
        public static int tvFooter3 = 0x7f0a02dd;// 2131362525;
        public static int tvGallery = 0x7f0a02de;// 2131362526;
        public static int tvHideMap = 0x7f0a02df;// 2131362527;
        public static int tvHidingMap = 0x7f0a02e0;// 2131362528;
        public static int tvHistory = 0x7f0a02e1;// 2131362529;
        public static int tvId = 0x7f0a02e2;// 2131362530;
        public static int tvImpExp = 0x7f0a02e3;// 2131362531;
        public static int tvImport = 0x7f0a02e4;// 2131362532;
        public static int tvLength = 0x7f0a02e5;// 2131362533;
        public static int tvManageSubscription = 0x7f0a02e6;// 2131362534;
        public static int tvMaxSpeedMeter = 0x7f0a02e7;// 2131362535;
        public static int tvMaxSpeedMeterTitle = 0x7f0a02e8;// 2131362536;
        public static int tvMsg = 0x7f0a02e9;// 2131362537;
        public static int tvNoDriving = 0x7f0a02ea;// 2131362538;
        public static int tvNote = 0x7f0a02eb;// 2131362539;
        public static int tvPause = 0x7f0a02ec;// 2131362540;
        public static int tvPremiumAccess = 0x7f0a02ed;// 2131362541;
        public static int tvPrivacyPolicy = 0x7f0a02ee;// 2131362542;
        public static int tvPurchase = 0x7f0a02ef;// 2131362543;
        public static int tvRate = 0x7f0a02f0;// 2131362544;
        public static int tvRemove = 0x7f0a02f1;// 2131362545;
        public static int tvResumeSubscription = 0x7f0a02f2;// 2131362546;
        public static int tvRoute = 0x7f0a02f3;// 2131362547;
        public static int tvSettings = 0x7f0a02f4;// 2131362548;
        public static int tvShare = 0x7f0a02f5;// 2131362549;
        public static int tvSpeedMeter = 0x7f0a02f6;// 2131362550;
        public static int tvSpeedMeterTitle = 0x7f0a02f7;// 2131362551;
        public static int tvSum = 0x7f0a02f8;// 2131362552;
        public static int tvTaximeterStart = 0x7f0a02f9;// 2131362553;
        public static int tvTaximeterStop = 0x7f0a02fa;// 2131362554;
        public static int tvThumbnail = 0x7f0a02fb;// 2131362555;
        public static int tvTimeMeter = 0x7f0a02fc;// 2131362556;
        public static int tvTimeMeterTitle = 0x7f0a02fd;// 2131362557;
        public static int tvTitleDetails = 0x7f0a02fe;// 2131362558;
        public static int tvUnlock = 0x7f0a02ff;// 2131362559;
        public static int tvWeight = 0x7f0a0300;// 2131362560;
        public static int tvWorkingTime = 0x7f0a0301;// 2131362561;
        public static int tvfbShare = 0x7f0a0302;// 2131362562;
        public static int webview = 0x7f0a0312;// 2131362578;
    }
    public static final class integer {
        private integer() {}

        public static int defaultRouteLineSize = 0x7f0b0007;// 2131427335;
    }
    public static final class layout {
        private layout() {}

        public static int activity_history = 0x7f0d001c;// 2131558428;
        public static int activity_main = 0x7f0d001d;// 2131558429;
        public static int activity_note = 0x7f0d001e;// 2131558430;
        public static int activity_notes = 0x7f0d001f;// 2131558431;
        public static int activity_privacy_policy = 0x7f0d0020;// 2131558432;
        public static int activity_purchase = 0x7f0d0021;// 2131558433;
        public static int activity_ride_details = 0x7f0d0022;// 2131558434;

        public static int content_main = 0x7f0d002c;// 2131558444;
        public static int dialog = 0x7f0d003d;// 2131558461;
        public static int dialog_about = 0x7f0d003e;// 2131558462;
        public static int dialog_add = 0x7f0d003f;// 2131558463;
        public static int dialog_basicfragment_menu = 0x7f0d0040;// 2131558464;
        public static int dialog_delete_note_menu = 0x7f0d0041;// 2131558465;
        public static int dialog_driving_menu = 0x7f0d0042;// 2131558466;
        public static int dialog_imp_exp = 0x7f0d0043;// 2131558467;
        public static int dialog_menu = 0x7f0d0044;// 2131558468;
        public static int dialog_note_menu = 0x7f0d0045;// 2131558469;
        public static int dialog_note_photo_menu = 0x7f0d0046;// 2131558470;
        public static int dialog_set_crossover_speed = 0x7f0d0047;// 2131558471;
        public static int dialog_set_weight = 0x7f0d0048;// 2131558472;

        public static int fragment_basic = 0x7f0d004a;// 2131558474;
        public static int fragment_notes = 0x7f0d004b;// 2131558475;
        public static int fragment_stats = 0x7f0d004c;// 2131558476;
        public static int fullscreen_dialog = 0x7f0d004d;// 2131558477;

        public static int item_note = 0x7f0d0051;// 2131558481;
        public static int lv_row_item_driving = 0x7f0d0052;// 2131558482;

        public static int settings_activity = 0x7f0d00a8;// 2131558568;
    }
    public static final class menu {
        private menu() {
        }

        public static int bottom_nav_menu = 0x7f0f0000;// 2131689472;
        public static int menu_main = 0x7f0f0001;// 2131689473;
        public static int notes_menu = 0x7f0f0002;// 2131689474;
        public static int ride_details_menu = 0x7f0f0003;// 2131689475;
    }
    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 0x7f100000;// 2131755008;
        public static int ic_launcher_foreground = 0x7f100001;// 2131755009;
        public static int ic_launcher_round = 0x7f100002;// 2131755010;
    }
    public static final class navigation {
        private navigation() {
        }

        public static int mobile_navigation = 0x7f110000;// 2131820544;
    }
    public static final class raw {
        private raw() {
        }

        public static int aubergine = 0x7f130000;// 2131951616;
        public static int blue = 0x7f130001;// 2131951617;
        public static int cash_register_04_320 = 0x7f130002;// 2131951618;
        public static int click1 = 0x7f130003;// 2131951619;
        public static int dark = 0x7f130006;// 2131951622;
        public static int darkgray = 0x7f130007;// 2131951623;
        public static int green = 0x7f130009;// 2131951625;
        public static int lightgray = 0x7f13000a;// 2131951626;
        public static int night = 0x7f13000b;// 2131951627;
        public static int retro = 0x7f13000c;// 2131951628;
        public static int silver = 0x7f13000d;// 2131951629;
        public static int standard = 0x7f13000e;// 2131951630;
        public static int uber = 0x7f13000f;// 2131951631;
    }

    public static final class string {
        private string() {
        }

        public static int action_about = 0x7f14001b;// 2132017179;
        public static int action_exit = 0x7f14001c;// 2132017180;
        public static int action_export = 0x7f14001d;// 2132017181;
        public static int action_privacy = 0x7f14001e;// 2132017182;
        public static int action_settings = 0x7f14001f;// 2132017183;
        public static int activity_details_tvAveragePerDriving = 0x7f140020;// 2132017184;
        public static int activity_details_tvAveragePerHour = 0x7f140021;// 2132017185;
        public static int activity_details_tvNoDriving = 0x7f140022;// 2132017186;
        public static int activity_details_tvSum = 0x7f140023;// 2132017187;
        public static int activity_details_tvWorkingTime = 0x7f140024;// 2132017188;
        public static int app_author = 0x7f140026;// 2132017190;
        public static int app_name = 0x7f140027;// 2132017191;
        public static int app_web = 0x7f140028;// 2132017192;
        public static int btn_remove_note_picture = 0x7f140030;// 2132017200;
        public static int button_add_note = 0x7f140031;// 2132017201;
        public static int button_add_photo = 0x7f140032;// 2132017202;
        public static int button_add_text = 0x7f140033;// 2132017203;
        public static int button_delete = 0x7f140034;// 2132017204;
        public static int button_delete_note = 0x7f140035;// 2132017205;
        public static int button_from_camera = 0x7f140036;// 2132017206;
        public static int button_from_gallery = 0x7f140037;// 2132017207;
        public static int button_get_premium_access = 0x7f140038;// 2132017208;
        public static int button_note = 0x7f140039;// 2132017209;
        public static int button_print = 0x7f14003a;// 2132017210;
        public static int button_share = 0x7f14003b;// 2132017211;
        public static int cancel_free_trial = 0x7f140043;// 2132017219;
        public static int defaultDateFormat = 0x7f140072;// 2132017266;
        public static int defaultGender = 0x7f140073;// 2132017267;
        public static int defaultLanguage = 0x7f140074;// 2132017268;
        public static int defaultLengthFormat = 0x7f140075;// 2132017269;
        public static int defaultMapType = 0x7f140076;// 2132017270;
        public static int defaultRouteLineColor = 0x7f140077;// 2132017271;
        public static int defaultThemeType = 0x7f140078;// 2132017272;
        public static int default_web_client_id = 0x7f140079;// 2132017273;
        public static int dialog_remove_note_picture = 0x7f14007b;// 2132017275;
        public static int dlg_about = 0x7f14007c;// 2132017276;
        public static int dlg_about_privacy_policy = 0x7f14007d;// 2132017277;
        public static int dlg_exit = 0x7f14007e;// 2132017278;
        public static int drivingAveragePerDriving = 0x7f14007f;// 2132017279;
        public static int drivingAveragePerHour = 0x7f140080;// 2132017280;
        public static int drivingDriving = 0x7f140081;// 2132017281;
        public static int drivingNote = 0x7f140082;// 2132017282;
        public static int drivingSummary = 0x7f140083;// 2132017283;
        public static int drivingWorkingTime = 0x7f140084;// 2132017284;
        public static int edittext_note_hint = 0x7f140085;// 2132017285;
        public static int facebook_app_id = 0x7f14008c;// 2132017292;
        public static int firebase_database_url = 0x7f14008d;// 2132017293;
        public static int gcm_defaultSenderId = 0x7f14008e;// 2132017294;
        public static int google_api_key = 0x7f14008f;// 2132017295;
        public static int google_app_id = 0x7f140090;// 2132017296;
        public static int google_crash_reporting_api_key = 0x7f140091;// 2132017297;
        public static int google_maps_key = 0x7f140092;// 2132017298;
        public static int google_storage_bucket = 0x7f140093;// 2132017299;
        public static int includes_free_trial_14d = 0x7f140096;// 2132017302;
        public static int includes_free_trial_7d = 0x7f140097;// 2132017303;
        public static int keyBoardAdd = 0x7f14009a;// 2132017306;
        public static int location_updated = 0x7f14009b;// 2132017307;
        public static int map = 0x7f1400ac;// 2132017324;
        public static int new_note = 0x7f140103;// 2132017411;
        public static int no_notes_yet = 0x7f140104;// 2132017412;
        public static int nodata_msg = 0x7f140105;// 2132017413;
        public static int pref_crossover_speed_summary = 0x7f14010c;// 2132017420;
        public static int pref_crossover_speed_title = 0x7f14010d;// 2132017421;
        public static int pref_date_format_summary = 0x7f14010e;// 2132017422;
        public static int pref_date_format_title = 0x7f14010f;// 2132017423;
        public static int pref_language_summary = 0x7f140110;// 2132017424;
        public static int pref_language_title = 0x7f140111;// 2132017425;
        public static int pref_length_format_summary = 0x7f140112;// 2132017426;
        public static int pref_length_format_title = 0x7f140113;// 2132017427;
        public static int pref_map_draw_route_line = 0x7f140114;// 2132017428;
        public static int pref_map_type = 0x7f140115;// 2132017429;
        public static int pref_map_visible = 0x7f140116;// 2132017430;
        public static int pref_permission_btn = 0x7f140117;// 2132017431;
        public static int pref_permissions_summary = 0x7f140118;// 2132017432;
        public static int pref_permissions_title = 0x7f140119;// 2132017433;
        public static int pref_route_line_color_summary = 0x7f14011a;// 2132017434;
        public static int pref_route_line_color_title = 0x7f14011b;// 2132017435;
        public static int pref_route_line_size_summary = 0x7f14011c;// 2132017436;
        public static int pref_route_line_size_title = 0x7f14011d;// 2132017437;
        public static int pref_show_debug_panel = 0x7f14011e;// 2132017438;
        public static int pref_theme_type_summary = 0x7f14011f;// 2132017439;
        public static int pref_theme_type_title = 0x7f140120;// 2132017440;
        public static int pref_weight_summary = 0x7f140121;// 2132017441;
        public static int pref_weight_title = 0x7f140122;// 2132017442;
        public static int premium_access_string = 0x7f140124;// 2132017444;
        public static int printer_msg08 = 0x7f140125;// 2132017445;
        public static int printer_msg09 = 0x7f140126;// 2132017446;
        public static int printer_msg10 = 0x7f140127;// 2132017447;
        public static int printer_msg16 = 0x7f140128;// 2132017448;
        public static int printer_msg18 = 0x7f140129;// 2132017449;
        public static int printer_msg19 = 0x7f14012a;// 2132017450;
        public static int printer_msg20 = 0x7f14012b;// 2132017451;
        public static int printer_msg22 = 0x7f14012c;// 2132017452;
        public static int printer_msg23 = 0x7f14012d;// 2132017453;
        public static int printer_msg24 = 0x7f14012e;// 2132017454;
        public static int printer_msg25 = 0x7f14012f;// 2132017455;
        public static int project_id = 0x7f140130;// 2132017456;
        public static int stringMsg003 = 0x7f140138;// 2132017464;
        public static int stringMsg005 = 0x7f140139;// 2132017465;
        public static int stringMsg006 = 0x7f14013a;// 2132017466;
        public static int stringMsg010 = 0x7f14013b;// 2132017467;
        public static int stringMsg011 = 0x7f14013c;// 2132017468;
        public static int stringMsg012 = 0x7f14013d;// 2132017469;
        public static int stringMsg017 = 0x7f14013e;// 2132017470;
        public static int stringMsg023 = 0x7f14013f;// 2132017471;
        public static int stringMsg024 = 0x7f140140;// 2132017472;
        public static int stringMsg025 = 0x7f140141;// 2132017473;
        public static int stringMsg026 = 0x7f140142;// 2132017474;
        public static int stringMsg034 = 0x7f140143;// 2132017475;
        public static int stringMsg043 = 0x7f140144;// 2132017476;
        public static int stringMsg047 = 0x7f140145;// 2132017477;
        public static int stringMsg050 = 0x7f140146;// 2132017478;
        public static int stringMsg051 = 0x7f140147;// 2132017479;
        public static int stringMsg052 = 0x7f140148;// 2132017480;
        public static int stringMsg054 = 0x7f140149;// 2132017481;
        public static int stringMsg055 = 0x7f14014a;// 2132017482;
        public static int stringMsg058 = 0x7f14014b;// 2132017483;
        public static int stringMsg059 = 0x7f14014c;// 2132017484;
        public static int stringMsg060 = 0x7f14014d;// 2132017485;
        public static int stringMsg061 = 0x7f14014e;// 2132017486;
        public static int stringMsg062 = 0x7f14014f;// 2132017487;
        public static int stringMsg063 = 0x7f140150;// 2132017488;
        public static int stringMsg064 = 0x7f140151;// 2132017489;
        public static int stringMsg065 = 0x7f140152;// 2132017490;
        public static int stringMsg066 = 0x7f140153;// 2132017491;
        public static int stringMsg067 = 0x7f140154;// 2132017492;
        public static int stringMsg068 = 0x7f140155;// 2132017493;
        public static int stringMsg069 = 0x7f140156;// 2132017494;
        public static int stringMsg070 = 0x7f140157;// 2132017495;
        public static int stringMsg071 = 0x7f140158;// 2132017496;
        public static int stringMsg072 = 0x7f140159;// 2132017497;
        public static int stringMsg073 = 0x7f14015a;// 2132017498;
        public static int stringMsg074 = 0x7f14015b;// 2132017499;
        public static int stringMsg075 = 0x7f14015c;// 2132017500;
        public static int stringMsg077 = 0x7f14015d;// 2132017501;
        public static int stringMsg078 = 0x7f14015e;// 2132017502;
        public static int stringMsg080 = 0x7f14015f;// 2132017503;
        public static int stringMsg085 = 0x7f140160;// 2132017504;
        public static int stringMsg087 = 0x7f140161;// 2132017505;
        public static int stringMsg088 = 0x7f140162;// 2132017506;
        public static int stringMsg093 = 0x7f140163;// 2132017507;
        public static int stringMsg094 = 0x7f140164;// 2132017508;
        public static int stringMsg109 = 0x7f140165;// 2132017509;
        public static int stringMsg111 = 0x7f140166;// 2132017510;
        public static int stringMsg115 = 0x7f140167;// 2132017511;
        public static int stringMsg116 = 0x7f140168;// 2132017512;
        public static int stringMsg127 = 0x7f140169;// 2132017513;
        public static int stringMsg128 = 0x7f14016a;// 2132017514;
        public static int stringMsg129 = 0x7f14016b;// 2132017515;
        public static int stringMsg130 = 0x7f14016c;// 2132017516;
        public static int stringMsg132 = 0x7f14016d;// 2132017517;
        public static int stringMsg141 = 0x7f14016e;// 2132017518;
        public static int stringMsg146 = 0x7f14016f;// 2132017519;
        public static int stringMsg147 = 0x7f140170;// 2132017520;
        public static int stringMsg148 = 0x7f140171;// 2132017521;
        public static int stringMsg150 = 0x7f140172;// 2132017522;
        public static int stringMsg152 = 0x7f140173;// 2132017523;
        public static int stringMsg164 = 0x7f140174;// 2132017524;
        public static int stringMsg167 = 0x7f140175;// 2132017525;
        public static int stringMsg176 = 0x7f140176;// 2132017526;
        public static int stringMsg177 = 0x7f140177;// 2132017527;
        public static int stringMsg178 = 0x7f140178;// 2132017528;
        public static int stringMsg179 = 0x7f140179;// 2132017529;
        public static int stringMsg180 = 0x7f14017a;// 2132017530;
        public static int stringMsg181 = 0x7f14017b;// 2132017531;
        public static int stringMsg182 = 0x7f14017c;// 2132017532;
        public static int stringMsg183 = 0x7f14017d;// 2132017533;
        public static int stringMsg184 = 0x7f14017e;// 2132017534;
        public static int stringMsg185 = 0x7f14017f;// 2132017535;
        public static int stringMsg186 = 0x7f140180;// 2132017536;
        public static int stringMsg187 = 0x7f140181;// 2132017537;
        public static int stringMsg188 = 0x7f140182;// 2132017538;
        public static int stringMsg189 = 0x7f140183;// 2132017539;
        public static int stringMsg190 = 0x7f140184;// 2132017540;
        public static int stringMsg191 = 0x7f140185;// 2132017541;
        public static int stringMsg192 = 0x7f140186;// 2132017542;
        public static int stringMsg193 = 0x7f140187;// 2132017543;
        public static int stringMsg194 = 0x7f140188;// 2132017544;
        public static int stringMsg195 = 0x7f140189;// 2132017545;
        public static int stringMsg196 = 0x7f14018a;// 2132017546;
        public static int stringMsg197 = 0x7f14018b;// 2132017547;
        public static int stringMsg198 = 0x7f14018c;// 2132017548;
        public static int stringMsg199 = 0x7f14018d;// 2132017549;
        public static int stringMsg200 = 0x7f14018e;// 2132017550;
        public static int stringMsg201 = 0x7f14018f;// 2132017551;
        public static int stringMsg202 = 0x7f140190;// 2132017552;
        public static int text_unlock_premium_access = 0x7f140192;// 2132017554;
        public static int title_activity_settings = 0x7f140193;// 2132017555;
        public static int title_basic = 0x7f140194;// 2132017556;
        public static int title_note = 0x7f140195;// 2132017557;
        public static int title_stats = 0x7f140196;// 2132017558;

        public static int you_can_make_new_note = 0x7f140199;// 2132017561;
    }

    public static final class style {
        private style() {
        }

        public static int AppTheme = 0x7f15000b;// 2132082699;
        public static int AppThemeNoActionBar = 0x7f150014;// 2132082708;
        public static int AppTheme_AppBarOverlay = 0x7f15000c;// 2132082700;
        public static int AppTheme_Launcher = 0x7f15000d;// 2132082701;
        public static int AppTheme_MyTheme = 0x7f15000e;// 2132082702;
        public static int AppTheme_MyThemeDark = 0x7f15000f;// 2132082703;
        public static int AppTheme_MyThemeLight = 0x7f150010;// 2132082704;
        public static int AppTheme_NoActionBar = 0x7f150011;// 2132082705;
        public static int AppTheme_PopupOverlay = 0x7f150012;// 2132082706;
        public static int AppTheme_Preferences = 0x7f150013;// 2132082707;
        public static int FullscreenDialogTheme = 0x7f15012d;// 2132082989;
        public static int ProgressBar = 0x7f15016f;// 2132083055;
        public static int SettingsMenuDialog = 0x7f150181;// 2132083073;
    }

    public static final class xml {
        private xml() {
        }

        public static int general_preferences = 0x7f170002;// 2132213762;
        public static int header_preferences = 0x7f170003;// 2132213763;
        public static int map_preferences = 0x7f170004;// 2132213764;
        public static int permissions_preferences = 0x7f170005;// 2132213765;
        public static int provider_paths = 0x7f170006;// 2132213766;
        public static int user_profile_preferences = 0x7f170007;// 2132213767;
    }
}
