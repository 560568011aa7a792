package me.sync.sdkcallerid;

public final class R {
  private R() {
  }

  public static final class anim {
    public static int cid_slide_in_right_medium = 2130771992;

    public static int cid_slide_out_left = 2130771993;

    private anim() {
    }
  }

  public static final class array {
    public static int cid_answer_call_titles = 2130903040;

    public static int cid_call_after_missed_call = 2130903041;

    public static int cid_decline_call_titles = 2130903042;

    public static int cid_end_call_titles = 2130903043;

    public static int cid_quick_replies = 2130903044;

    public static int cid_reminder_titles = 2130903045;

    public static int cid_reminder_values = 2130903046;

    public static int cid_reply_after_call = 2130903047;

    private array() {
    }
  }

  public static final class attr {
    public static int cardBackgroundColor = 2130968744;

    public static int cidColorAccent = 2130968801;

    public static int cidColorOnPrimary = 2130968802;

    public static int cidColorOnSecondary = 2130968803;

    public static int cidColorOnSecondaryVariant = 2130968804;

    public static int cidColorPrimary = 2130968805;

    public static int cidColorPrimaryVariant = 2130968806;

    public static int cidColorSecondary = 2130968807;

    public static int cidColorSecondaryVariant = 2130968808;

    public static int drawableTint = 2130969008;

    public static int shadowAlpha = 2130969624;

    public static int shadowDx = 2130969625;

    public static int shadowDy = 2130969626;

    public static int shadowRadius = 2130969627;

    public static int sliderColor = 2130969664;

    public static int sliderRadius = 2130969665;

    public static int sliderShadowColor = 2130969666;

    public static int sliderShadowEnabled = 2130969667;

    public static int sliderShadowRadius = 2130969668;

    public static int strokeColor = 2130969709;

    public static int switchDuration = 2130969729;

    public static int switchHeight = 2130969730;

    public static int switchWidth = 2130969739;

    public static int tabImage = 2130969745;

    public static int tabImageTint = 2130969746;

    public static int tabText = 2130969768;

    public static int tabTextColor = 2130969770;

    public static int tint = 2130969867;

    public static int trackOffColor = 2130969908;

    public static int trackOnColor = 2130969909;

    public static int triangleColor = 2130969920;

    private attr() {
    }
  }

  public static final class bool {
    public static int cid_window_light_navigation_bar = 2131034114;

    private bool() {
    }
  }

  public static final class color {
    public static int cid_black = 2131099701;

    public static int cid_black_white = 2131099702;

    public static int cid_dialog_bg = 2131099703;

    public static int cid_how_to_enable_permission_dialog_button = 2131099704;

    public static int cid_images_panel_arrows = 2131099705;

    public static int cid_md_divider_black = 2131099706;

    public static int cid_semi_trans_black = 2131099707;

    public static int cid_sim_number = 2131099708;

    public static int cid_theme_active = 2131099709;

    public static int cid_theme_avatar_bg = 2131099710;

    public static int cid_theme_avatar_letters = 2131099711;

    public static int cid_theme_blue = 2131099712;

    public static int cid_theme_blue_gray = 2131099713;

    public static int cid_theme_dark_purple = 2131099714;

    public static int cid_theme_divider = 2131099715;

    public static int cid_theme_divider_light = 2131099716;

    public static int cid_theme_how_to_dialog_setup_bg = 2131099717;

    public static int cid_theme_icon = 2131099718;

    public static int cid_theme_inactive = 2131099719;

    public static int cid_theme_inverse_main = 2131099720;

    public static int cid_theme_main = 2131099721;

    public static int cid_theme_main_bg = 2131099722;

    public static int cid_theme_main_dialog_close_tint = 2131099723;

    public static int cid_theme_main_dialog_setup_bg = 2131099724;

    public static int cid_theme_main_dialog_setup_bg_full = 2131099725;

    public static int cid_theme_main_trans = 2131099726;

    public static int cid_theme_message_bg = 2131099727;

    public static int cid_theme_message_text = 2131099728;

    public static int cid_theme_permission_dialog_dark_text = 2131099729;

    public static int cid_theme_secondary = 2131099730;

    public static int cid_theme_setup_positive_button_bg = 2131099731;

    public static int cid_theme_setup_positive_button_text = 2131099732;

    public static int cid_theme_setup_result_bg_full = 2131099733;

    public static int cid_theme_setup_result_button_bg = 2131099734;

    public static int cid_theme_text = 2131099735;

    public static int cid_theme_warning = 2131099736;

    public static int cid_theme_warning_bg = 2131099737;

    public static int cid_transparent = 2131099738;

    public static int cid_unity_yellow_end = 2131099739;

    public static int cid_unity_yellow_start = 2131099740;

    public static int cid_white = 2131099741;

    public static int cid_white_black = 2131099742;

    public static int cid_white_grey = 2131099743;

    private color() {
    }
  }

  public static final class dimen {
    public static int ad_action_welcome_promo_top_margin = 2131165265;

    public static int ad_after_call_native_ad_height = 2131165266;

    public static int ad_after_call_native_ad_with_media_icon_size = 2131165267;

    public static int ad_after_call_native_ad_without_media_icon_size = 2131165268;

    public static int after_call__rounded_corner_radius = 2131165269;

    public static int after_call_banner_ad_height = 2131165270;

    public static int after_call_native_ad_height = 2131165271;

    public static int after_call_native_ad_with_media_icon_size = 2131165272;

    public static int after_call_native_ad_without_media_icon_size = 2131165273;

    public static int after_call_side_margin = 2131165274;

    public static int cid_active_call_view_margin = 2131165281;

    public static int cid_ad_after_call_native_ad_height = 2131165282;

    public static int cid_ad_after_call_native_ad_with_media_icon_size = 2131165284;

    public static int cid_ad_after_call_native_ad_without_media_icon_size = 2131165285;

    public static int cid_button_height = 2131165286;

    public static int cid_margin_large = 2131165287;

    public static int cid_margin_medium = 2131165288;

    public static int cid_margin_normal = 2131165289;

    public static int cid_margin_p_large = 2131165290;

    public static int cid_margin_p_medium = 2131165291;

    public static int cid_margin_p_normal = 2131165292;

    public static int cid_margin_small = 2131165293;

    public static int cid_margin_xlarge = 2131165294;

    public static int cid_margin_xsmall = 2131165295;

    public static int cid_margin_xxlarge = 2131165296;

    public static int cid_margin_xxxlarge = 2131165297;

    public static int cid_ongoing_call_radius = 2131165298;

    public static int cid_pageMarginAndOffset = 2131165299;

    public static int cid_text_size_extra_large = 2131165300;

    public static int cid_text_size_large = 2131165301;

    public static int cid_text_size_medium = 2131165302;

    public static int cid_text_size_p_extra_large = 2131165303;

    public static int cid_text_size_p_large = 2131165304;

    public static int cid_text_size_pxlarge = 2131165305;

    public static int cid_text_size_small = 2131165306;

    public static int cid_text_size_xlarge = 2131165307;

    public static int cid_text_size_xsmall = 2131165308;

    public static int cid_text_size_xxlarge = 2131165309;

    public static int cid_text_size_xxsmall = 2131165310;

    public static int md_dialog_horizontal_margin = 2131165843;

    public static int md_dialog_max_width = 2131165844;

    public static int md_dialog_vertical_margin = 2131165846;

    private dimen() {
    }
  }

  public static final class drawable {
    public static int cid_ad_activity_after_call_ads_rounded_background = 2131230857;

    public static int cid_allow_consent = 2131230858;

    public static int cid_arrow_forward = 2131230859;

    public static int cid_bg_after_call_popup_rounded_6 = 2131230860;

    public static int cid_bg_after_sms_content = 2131230861;

    public static int cid_bg_block_popup = 2131230862;

    public static int cid_bg_circle = 2131230863;

    public static int cid_bg_circle_grey = 2131230864;

    public static int cid_bg_edit_text_sms_message = 2131230865;

    public static int cid_bg_gradient_center = 2131230866;

    public static int cid_bg_how_to_rounded_2 = 2131230867;

    public static int cid_bg_ic_avatar_locked = 2131230868;

    public static int cid_bg_ic_incoming_call = 2131230869;

    public static int cid_bg_ic_outgoing_call = 2131230870;

    public static int cid_bg_incoming_call_dialog = 2131230871;

    public static int cid_bg_message = 2131230872;

    public static int cid_bg_phone = 2131230873;

    public static int cid_bg_popup_rounded_6 = 2131230874;

    public static int cid_bg_ripple_rounded = 2131230875;

    public static int cid_bg_ripple_rounded_12 = 2131230876;

    public static int cid_bg_ripple_rounded_17 = 2131230877;

    public static int cid_bg_ripple_rounded_27 = 2131230878;

    public static int cid_bg_ripple_rounded_30 = 2131230879;

    public static int cid_bg_ripple_rounded_4 = 2131230880;

    public static int cid_bg_ripple_rounded_8_blue = 2131230881;

    public static int cid_bg_ripple_rounded_radius_4_padding_6 = 2131230882;

    public static int cid_bg_ripple_rounded_trans = 2131230883;

    public static int cid_bg_ripple_rounded_trans_27 = 2131230884;

    public static int cid_bg_rounded_24_accent = 2131230885;

    public static int cid_bg_rounded_30 = 2131230886;

    public static int cid_bg_rounded_main_trans = 2131230887;

    public static int cid_big_spammer = 2131230888;

    public static int cid_bt_game_yellow = 2131230889;

    public static int cid_circle_fill = 2131230890;

    public static int cid_dialog_main_setup_present = 2131230891;

    public static int cid_draw_on_top = 2131230892;

    public static int cid_draw_on_top_portrait = 2131230893;

    public static int cid_foreground_sync_icon = 2131230894;

    public static int cid_how_to_permission_dark = 2131230895;

    public static int cid_how_to_permission_light = 2131230896;

    public static int cid_ic_animated_toggle_disabled = 2131230897;

    public static int cid_ic_animated_toggle_enabled = 2131230898;

    public static int cid_ic_avatar_locked = 2131230899;

    public static int cid_ic_back = 2131230900;

    public static int cid_ic_back_and_forth = 2131230901;

    public static int cid_ic_big_spammer = 2131230902;

    public static int cid_ic_block = 2131230903;

    public static int cid_ic_block_contact = 2131230904;

    public static int cid_ic_call = 2131230905;

    public static int cid_ic_caller_spammer = 2131230906;

    public static int cid_ic_caller_unknown_user = 2131230907;

    public static int cid_ic_caller_unknown_user_black = 2131230908;

    public static int cid_ic_callerid_logo = 2131230909;

    public static int cid_ic_circle_blocker = 2131230910;

    public static int cid_ic_circle_present = 2131230911;

    public static int cid_ic_circle_spam_blocker = 2131230912;

    public static int cid_ic_close = 2131230913;

    public static int cid_ic_copy_code = 2131230914;

    public static int cid_ic_do_not_show = 2131230915;

    public static int cid_ic_done = 2131230916;

    public static int cid_ic_drop_down_arrow_down = 2131230917;

    public static int cid_ic_drop_down_arrow_up = 2131230918;

    public static int cid_ic_enable_permission_switch = 2131230919;

    public static int cid_ic_game_check = 2131230920;

    public static int cid_ic_gift = 2131230921;

    public static int cid_ic_incoming_call = 2131230922;

    public static int cid_ic_incoming_call_blocked = 2131230923;

    public static int cid_ic_info = 2131230924;

    public static int cid_ic_message = 2131230925;

    public static int cid_ic_more = 2131230926;

    public static int cid_ic_more_vert = 2131230927;

    public static int cid_ic_notification = 2131230928;

    public static int cid_ic_outgoing_call = 2131230929;

    public static int cid_ic_pencil = 2131230930;

    public static int cid_ic_phone = 2131230931;

    public static int cid_ic_present_setup_popup = 2131230932;

    public static int cid_ic_present_setup_result = 2131230933;

    public static int cid_ic_progress = 2131230934;

    public static int cid_ic_protect = 2131230935;

    public static int cid_ic_purple_gift = 2131230936;

    public static int cid_ic_quick_message = 2131230937;

    public static int cid_ic_read_text = 2131230938;

    public static int cid_ic_reply = 2131230939;

    public static int cid_ic_save_contact = 2131230940;

    public static int cid_ic_set_alarm = 2131230941;

    public static int cid_ic_settings = 2131230942;

    public static int cid_ic_shield = 2131230943;

    public static int cid_ic_sim = 2131230944;

    public static int cid_ic_spam_blocker_setup_popup = 2131230945;

    public static int cid_ic_stop_reading_text = 2131230946;

    public static int cid_ic_telegram_icon = 2131230947;

    public static int cid_ic_toggle_disabled = 2131230948;

    public static int cid_ic_toggle_enabled = 2131230949;

    public static int cid_ic_togle = 2131230950;

    public static int cid_ic_treasure = 2131230951;

    public static int cid_ic_treasure_locked = 2131230952;

    public static int cid_ic_unknown_user = 2131230953;

    public static int cid_ic_unknown_user_black = 2131230954;

    public static int cid_ic_whatsapp_icon = 2131230955;

    public static int cid_incoming_call_progress = 2131230956;

    public static int cid_incoming_call_progress_bg = 2131230957;

    public static int cid_label_daily_quest = 2131230958;

    public static int cid_pip = 2131230959;

    public static int cid_pip_image_1 = 2131230960;

    public static int cid_pip_image_2 = 2131230961;

    public static int cid_pip_image_3 = 2131230962;

    public static int cid_reward = 2131230963;

    public static int cid_setup_caller_id = 2131230964;

    public static int cid_unity_alien = 2131230965;

    public static int cid_unity_alien_head = 2131230966;

    public static int cid_unity_button_background_grey = 2131230967;

    public static int cid_unity_button_background_grey_ship = 2131230968;

    public static int cid_unity_button_green = 2131230969;

    public static int cid_unity_circle_27dp = 2131230970;

    public static int cid_unity_close = 2131230971;

    public static int cid_unity_coin = 2131230972;

    public static int cid_unity_coins = 2131230973;

    public static int cid_unity_dialog_background = 2131230974;

    public static int cid_unity_dialog_close = 2131230975;

    public static int cid_unity_ic_gift = 2131230976;

    public static int cid_unity_ic_progress_end = 2131230977;

    public static int cid_unity_ic_progress_start = 2131230978;

    public static int cid_unity_plus = 2131230979;

    public static int cid_unity_present = 2131230980;

    public static int cid_unity_progress_bg = 2131230981;

    public static int cid_unity_protect = 2131230982;

    public static int cid_unity_rectangle = 2131230983;

    public static int cid_unity_screen_bg = 2131230984;

    public static int cid_unity_ship = 2131230985;

    public static int cid_unity_spaceship = 2131230986;

    public static int cid_unity_special_offer = 2131230987;

    public static int cid_unity_yellow_button = 2131230988;

    public static int cid_unity_yellow_button_with_padding = 2131230989;

    private drawable() {
    }
  }

  public static final class font {
    public static int mouse_memoirs = 2131296256;

    private font() {
    }
  }

  public static final class id {
    public static int activeCallView = 2131361876;

    public static int activity_after_call__native_ad = 2131361877;

    public static int activity_after_call__native_ad__adAttribution = 2131361878;

    public static int activity_after_call__native_ad__bodyTextView = 2131361879;

    public static int activity_after_call__native_ad__callToActionButton = 2131361880;

    public static int activity_after_call__native_ad__headlineTextView = 2131361881;

    public static int activity_after_call__native_ad__iconImageView = 2131361882;

    public static int activity_after_call__native_ad__mediaView = 2131361883;

    public static int activity_after_call__native_ad__ratingBar = 2131361884;

    public static int barrier = 2131361908;

    public static int btClose = 2131361925;

    public static int btDebug = 2131361926;

    public static int btLoadRes = 2131361927;

    public static int btRunActivity = 2131361928;

    public static int btSendAnalytics = 2131361929;

    public static int caller_image_view = 2131361933;

    public static int centerGuideline = 2131361938;

    public static int cidAfterSmsBtnExpand = 2131361948;

    public static int cidAfterSmsText = 2131361949;

    public static int cidImgProtect = 2131361950;

    public static int cid_accept_button = 2131361951;

    public static int cid_action_icon = 2131361952;

    public static int cid_action_title = 2131361953;

    public static int cid_actions_panel = 2131361954;

    public static int cid_ads_default_stub_view = 2131361955;

    public static int cid_after_call_ads_stub = 2131361956;

    public static int cid_after_call_back_btn = 2131361957;

    public static int cid_after_call_background = 2131361958;

    public static int cid_after_call_close_btn = 2131361959;

    public static int cid_after_call_content = 2131361960;

    public static int cid_after_call_content_holder = 2131361961;

    public static int cid_after_call_enable_permission_view = 2131361962;

    public static int cid_after_call_telegram_app_btn = 2131361963;

    public static int cid_after_call_whats_app_btn = 2131361964;

    public static int cid_after_missed_call_content = 2131361965;

    public static int cid_after_sms_ads_stub = 2131361966;

    public static int cid_after_sms_background = 2131361967;

    public static int cid_after_sms_content = 2131361968;

    public static int cid_after_sms_content_holder = 2131361969;

    public static int cid_after_sms_content_mark = 2131361970;

    public static int cid_after_sms_state_image = 2131361971;

    public static int cid_after_sms_text_view = 2131361972;

    public static int cid_after_sms_time = 2131361973;

    public static int cid_after_sms_timer_text = 2131361974;

    public static int cid_allow_btn = 2131361975;

    public static int cid_animated_flow_divider = 2131361976;

    public static int cid_animated_flow_second_divider = 2131361977;

    public static int cid_animated_flow_view = 2131361978;

    public static int cid_app_name = 2131361979;

    public static int cid_app_name_description_stub = 2131361980;

    public static int cid_app_name_holder = 2131361981;

    public static int cid_autostart_permission_screen = 2131361982;

    public static int cid_autostart_permissions_allow_permission_btn = 2131361983;

    public static int cid_autostart_permissions_header_text = 2131361984;

    public static int cid_autostart_permissions_icon_close = 2131361985;

    public static int cid_autostart_permissions_image = 2131361986;

    public static int cid_autostart_permissions_skip_permission_btn = 2131361987;

    public static int cid_autostart_permissions_text = 2131361988;

    public static int cid_barrier = 2131361989;

    public static int cid_block_number_switch = 2131361990;

    public static int cid_block_number_title = 2131361991;

    public static int cid_block_number_view = 2131361992;

    public static int cid_block_spam_text = 2131361993;

    public static int cid_bottom_divider = 2131361994;

    public static int cid_buttons_holder = 2131361995;

    public static int cid_call_me_back_view = 2131361996;

    public static int cid_call_state = 2131361997;

    public static int cid_call_state_image = 2131361998;

    public static int cid_call_state_text = 2131361999;

    public static int cid_call_state_view = 2131362000;

    public static int cid_caller_id_app_image = 2131362001;

    public static int cid_caller_id_app_image_holder = 2131362002;

    public static int cid_clarify_app_icon = 2131362003;

    public static int cid_clarify_permission_view = 2131362004;

    public static int cid_clarify_switch = 2131362005;

    public static int cid_clarify_title = 2131362006;

    public static int cid_close_btn = 2131362007;

    public static int cid_contact_description = 2131362008;

    public static int cid_contact_image = 2131362009;

    public static int cid_contact_image_progress = 2131362010;

    public static int cid_contact_name_text = 2131362011;

    public static int cid_contact_note_group = 2131362012;

    public static int cid_contact_phone_text = 2131362013;

    public static int cid_contact_region = 2131362014;

    public static int cid_contact_spam_count_text = 2131362015;

    public static int cid_container = 2131362016;

    public static int cid_copy_view = 2131362017;

    public static int cid_custom_actions = 2131362018;

    public static int cid_custom_game_setup_description = 2131362019;

    public static int cid_decline_button = 2131362020;

    public static int cid_decline_draw_on_top_permission_btn = 2131362021;

    public static int cid_default_game_setup_description = 2131362022;

    public static int cid_dialog_how_to_background = 2131362023;

    public static int cid_dialog_how_to_background_2 = 2131362024;

    public static int cid_dialog_how_to_button = 2131362025;

    public static int cid_dialog_how_to_description = 2131362026;

    public static int cid_dialog_how_to_gift = 2131362027;

    public static int cid_dialog_how_to_guideline_bottom = 2131362028;

    public static int cid_dialog_how_to_guideline_center = 2131362029;

    public static int cid_dialog_how_to_image = 2131362030;

    public static int cid_dialog_how_to_title = 2131362031;

    public static int cid_dialog_main_setup_background = 2131362032;

    public static int cid_dialog_main_setup_background_2 = 2131362033;

    public static int cid_dialog_main_setup_button = 2131362034;

    public static int cid_dialog_main_setup_close_button = 2131362035;

    public static int cid_dialog_main_setup_description = 2131362036;

    public static int cid_dialog_main_setup_image = 2131362037;

    public static int cid_dialog_main_setup_title = 2131362038;

    public static int cid_dialog_message = 2131362039;

    public static int cid_dialog_negative_button = 2131362040;

    public static int cid_dialog_positive_button = 2131362041;

    public static int cid_dialog_success_result_background = 2131362042;

    public static int cid_dialog_success_result_background_2 = 2131362043;

    public static int cid_dialog_success_result_button = 2131362044;

    public static int cid_dialog_success_result_title = 2131362045;

    public static int cid_dialog_success_setup_description = 2131362046;

    public static int cid_dialog_success_setup_image = 2131362047;

    public static int cid_dialog_title = 2131362048;

    public static int cid_dialog_view = 2131362049;

    public static int cid_display_over_other_app_enable_permissions = 2131362050;

    public static int cid_display_over_other_apps_app_name = 2131362051;

    public static int cid_display_over_other_apps_text = 2131362052;

    public static int cid_display_over_other_apps_title = 2131362053;

    public static int cid_do_not_show = 2131362054;

    public static int cid_draw_on_top_close_btn = 2131362055;

    public static int cid_draw_on_top_image = 2131362056;

    public static int cid_draw_on_top_image_holder = 2131362057;

    public static int cid_draw_on_top_image_shadow = 2131362058;

    public static int cid_draw_on_top_screen = 2131362059;

    public static int cid_earn_reward_text = 2131362060;

    public static int cid_edit_card_view = 2131362061;

    public static int cid_edit_img = 2131362062;

    public static int cid_enable_game_caller_id_container = 2131362063;

    public static int cid_enable_permission_button = 2131362064;

    public static int cid_enable_permissions_text = 2131362065;

    public static int cid_enable_text = 2131362066;

    public static int cid_enhanced_caller_id_image = 2131362067;

    public static int cid_find_text = 2131362068;

    public static int cid_game_setup_enable_caller_description = 2131362069;

    public static int cid_game_setup_enable_caller_description_2 = 2131362070;

    public static int cid_game_setup_enable_caller_title = 2131362071;

    public static int cid_hide_spam_blocker = 2131362072;

    public static int cid_ic_block_spam = 2131362073;

    public static int cid_ic_call_view = 2131362074;

    public static int cid_ic_earn_reward = 2131362075;

    public static int cid_ic_earn_reward_text = 2131362076;

    public static int cid_ic_enable_permissions = 2131362077;

    public static int cid_ic_game_setup_enable_caller_id_logo = 2131362078;

    public static int cid_ic_launcher = 2131362079;

    public static int cid_ic_logo = 2131362080;

    public static int cid_ic_read_view = 2131362081;

    public static int cid_ic_reply_view = 2131362082;

    public static int cid_ic_spam_blocker = 2131362083;

    public static int cid_ic_spam_blocker_text = 2131362084;

    public static int cid_ic_spam_call = 2131362085;

    public static int cid_ic_spam_call_text = 2131362086;

    public static int cid_ic_toggle = 2131362087;

    public static int cid_images_panel = 2131362088;

    public static int cid_list = 2131362089;

    public static int cid_main_setup_dialog_view = 2131362090;

    public static int cid_menu_settings = 2131362091;

    public static int cid_message_actions_panel = 2131362092;

    public static int cid_more = 2131362093;

    public static int cid_permission_dialog_view = 2131362094;

    public static int cid_pip_close = 2131362095;

    public static int cid_pip_image = 2131362096;

    public static int cid_pip_image_background = 2131362097;

    public static int cid_privacy_policy_and_terms_of_service = 2131362098;

    public static int cid_privacy_policy_screen = 2131362099;

    public static int cid_quick_replies_view = 2131362100;

    public static int cid_quick_reply_icon = 2131362101;

    public static int cid_quick_reply_message = 2131362102;

    public static int cid_reminder_title = 2131362103;

    public static int cid_reminder_view = 2131362104;

    public static int cid_reward_image = 2131362105;

    public static int cid_reward_image_holder = 2131362106;

    public static int cid_reward_text = 2131362107;

    public static int cid_save_caller_view = 2131362108;

    public static int cid_save_or_details_view = 2131362109;

    public static int cid_setup_ads_progress_view = 2131362110;

    public static int cid_setup_result__native_ad = 2131362111;

    public static int cid_setup_result__native_ad__adAttribution = 2131362112;

    public static int cid_setup_result__native_ad__bodyTextView = 2131362113;

    public static int cid_setup_result__native_ad__callToActionButton = 2131362114;

    public static int cid_setup_result__native_ad__headlineTextView = 2131362115;

    public static int cid_setup_result__native_ad__iconImageView = 2131362116;

    public static int cid_setup_result__native_ad__mediaView = 2131362117;

    public static int cid_setup_result__native_ad__ratingBar = 2131362118;

    public static int cid_sim_card_number = 2131362119;

    public static int cid_sim_card_provider = 2131362120;

    public static int cid_sim_card_title = 2131362121;

    public static int cid_sim_icon_image = 2131362122;

    public static int cid_sorry_i_m_busy_view = 2131362123;

    public static int cid_spam_blocker_divider = 2131362124;

    public static int cid_spam_blocker_second_divider = 2131362125;

    public static int cid_special_permissions_allow_permission_btn = 2131362126;

    public static int cid_special_permissions_header_text = 2131362127;

    public static int cid_special_permissions_icon_close = 2131362128;

    public static int cid_special_permissions_image = 2131362129;

    public static int cid_special_permissions_screen = 2131362130;

    public static int cid_special_permissions_skip_permission_btn = 2131362131;

    public static int cid_special_permissions_text = 2131362132;

    public static int cid_status_container = 2131362133;

    public static int cid_status_message = 2131362134;

    public static int cid_stub_button = 2131362135;

    public static int cid_stub_img = 2131362136;

    public static int cid_stub_subtitle = 2131362137;

    public static int cid_stub_title = 2131362138;

    public static int cid_tab_image = 2131362139;

    public static int cid_tab_text = 2131362140;

    public static int cid_tag_attached_scope = 2131362141;

    public static int cid_text_message_view = 2131362142;

    public static int cid_title = 2131362143;

    public static int cid_title_holder = 2131362144;

    public static int cid_toggle_image = 2131362145;

    public static int cid_toggle_image_holder = 2131362146;

    public static int cid_top_divider = 2131362147;

    public static int cid_turn_on_on_top_permission_btn = 2131362148;

    public static int cid_type_custom_message_view = 2131362149;

    public static int cid_undo_button = 2131362150;

    public static int cid_unity_dialog_loyal_club_joined = 2131362151;

    public static int cid_unity_dialog_loyal_club_setup_button = 2131362152;

    public static int cid_unity_dialog_loyal_club_setup_close_button = 2131362153;

    public static int cid_unity_dialog_loyal_club_setup_coin_image_1 = 2131362154;

    public static int cid_unity_dialog_loyal_club_setup_coin_image_1_descr = 2131362155;

    public static int cid_unity_dialog_loyal_club_setup_coin_image_2 = 2131362156;

    public static int cid_unity_dialog_loyal_club_setup_coin_image_2_descr = 2131362157;

    public static int cid_unity_dialog_loyal_club_setup_coin_image_3 = 2131362158;

    public static int cid_unity_dialog_loyal_club_setup_coin_image_3_descr = 2131362159;

    public static int cid_unity_dialog_loyal_club_setup_coin_image_4 = 2131362160;

    public static int cid_unity_dialog_loyal_club_setup_coin_image_4_descr = 2131362161;

    public static int cid_unity_dialog_loyal_club_setup_description = 2131362162;

    public static int cid_unity_dialog_loyal_club_setup_image = 2131362163;

    public static int cid_unity_dialog_loyal_club_setup_title = 2131362164;

    public static int cid_unity_dialog_setup_ad_view_container = 2131362165;

    public static int cid_unity_dialog_setup_result_setup_button = 2131362166;

    public static int cid_unity_dialog_setup_result_setup_close_button = 2131362167;

    public static int cid_unity_dialog_setup_result_setup_description = 2131362168;

    public static int cid_unity_dialog_setup_result_setup_image = 2131362169;

    public static int cid_unity_dialog_setup_result_setup_title = 2131362170;

    public static int cid_unity_dialog_special_offer_setup_background = 2131362171;

    public static int cid_unity_dialog_special_offer_setup_button = 2131362172;

    public static int cid_unity_dialog_special_offer_setup_close_button = 2131362173;

    public static int cid_unity_dialog_special_offer_setup_close_shadow_background = 2131362174;

    public static int cid_unity_dialog_special_offer_setup_coin_image_button = 2131362175;

    public static int cid_unity_dialog_special_offer_setup_description = 2131362176;

    public static int cid_unity_dialog_special_offer_setup_image = 2131362177;

    public static int cid_unity_dialog_special_offer_setup_timer = 2131362178;

    public static int cid_unity_dialog_special_offer_setup_title = 2131362179;

    public static int cid_unity_dialog_special_permission_setup_coin_image_description = 2131362180;

    public static int cid_unity_dialog_special_permission_setup_plus_image = 2131362181;

    public static int cid_unity_dialog_special_permission_setup_protect_image_button = 2131362182;

    public static int cid_unity_dialog_special_permission_setup_protect_image_description = 2131362183;

    public static int cid_unity_dialog_special_permission_setup_subtitle = 2131362184;

    public static int cid_unity_loyal_club_dialog_view = 2131362185;

    public static int cid_unity_setup_result_dialog_view = 2131362186;

    public static int cid_unity_spaceship = 2131362187;

    public static int cid_unity_special_offer_dialog_view = 2131362188;

    public static int cid_unity_view_setup_result_guideline_center = 2131362189;

    public static int cid_view_progress_loading = 2131362190;

    public static int cid_view_progress_value = 2131362191;

    public static int cid_view_progress_view = 2131362192;

    public static int cid_whatsup_message_view = 2131362193;

    public static int cid_why_am_i_seeing_this = 2131362194;

    public static int clBg = 2131362196;

    public static int contentBarrier = 2131362209;

    public static int flActions = 2131362280;

    public static int flContainer = 2131362281;

    public static int fl_title = 2131362282;

    public static int guidelineCenter = 2131362298;

    public static int guidelineLeft = 2131362299;

    public static int guidelineLeft1 = 2131362300;

    public static int guidelineRight = 2131362301;

    public static int guidelineRight1 = 2131362302;

    public static int guidelineStart = 2131362303;

    public static int img = 2131362320;

    public static int ivCheck1 = 2131362330;

    public static int ivCheck2 = 2131362331;

    public static int ivCheck3 = 2131362332;

    public static int ivGift1 = 2131362333;

    public static int ivGift2 = 2131362334;

    public static int ivGift3 = 2131362335;

    public static int ivProgress1 = 2131362336;

    public static int ivProgress2 = 2131362337;

    public static int ivProgressAll = 2131362338;

    public static int llDialog = 2131362353;

    public static int llGetCoins = 2131362354;

    public static int md_input_layout = 2131362391;

    public static int md_input_message = 2131362392;

    public static int progressView = 2131362507;

    public static int promo_turn_on_consent = 2131362510;

    public static int rightBarrier = 2131362520;

    public static int rightGuideline = 2131362521;

    public static int rvActions = 2131362529;

    public static int spInterstitial = 2131362571;

    public static int spLanguage = 2131362572;

    public static int spOrientation = 2131362573;

    public static int tvClaim1 = 2131362650;

    public static int tvClaim2 = 2131362651;

    public static int tvClaim3 = 2131362652;

    public static int tvCoins = 2131362653;

    public static int tvDescription = 2131362654;

    public static int tvLogin = 2131362655;

    public static int tvNext = 2131362656;

    public static int tvStep2 = 2131362657;

    public static int tvStep3 = 2131362658;

    public static int txtSubTitle = 2131362659;

    public static int txtTitle = 2131362660;

    public static int vDebug = 2131362668;

    public static int viewFlipper = 2131362670;

    private id() {
    }
  }

  public static final class layout {
    public static int cid_activity_after_call__native_ad_with_narrow_media = 2131558431;

    public static int cid_activity_after_call__native_ad_with_wide_media = 2131558432;

    public static int cid_activity_after_call__native_ad_without_media = 2131558433;

    public static int cid_activity_pip_enable_permission = 2131558434;

    public static int cid_after_call_missed_view = 2131558435;

    public static int cid_dialog_ads_progress = 2131558436;

    public static int cid_dialog_animated_flow_gif_permission_setup = 2131558437;

    public static int cid_dialog_animated_flow_permission_setup = 2131558438;

    public static int cid_dialog_choose_sim_card = 2131558439;

    public static int cid_dialog_how_to_permission_setup = 2131558440;

    public static int cid_dialog_main_setup = 2131558441;

    public static int cid_dialog_spam_blocking_offer = 2131558442;

    public static int cid_dialog_stub_input = 2131558443;

    public static int cid_dialog_success_result = 2131558444;

    public static int cid_dialog_view_active_call = 2131558445;

    public static int cid_dialog_view_progress_interstitial_ad = 2131558446;

    public static int cid_dialog_view_progress_interstitial_ad_percentage = 2131558447;

    public static int cid_dialog_view_suggest_name = 2131558448;

    public static int cid_fragment_activity = 2131558449;

    public static int cid_fragment_after_call = 2131558450;

    public static int cid_fragment_after_sms = 2131558451;

    public static int cid_fragment_debug = 2131558452;

    public static int cid_fragment_game_one_page_setup = 2131558453;

    public static int cid_fragment_game_one_page_with_clarification_setup = 2131558454;

    public static int cid_fragment_game_overlay_setup = 2131558455;

    public static int cid_fragment_game_setup = 2131558456;

    public static int cid_fragment_game_textual_setup = 2131558457;

    public static int cid_fragment_overlay_setup = 2131558458;

    public static int cid_fragment_progress = 2131558459;

    public static int cid_fragment_setup = 2131558460;

    public static int cid_fragment_setup_steps = 2131558461;

    public static int cid_item_action = 2131558462;

    public static int cid_item_view_after_sms_action = 2131558463;

    public static int cid_item_view_quick_reply = 2131558464;

    public static int cid_item_view_reminder = 2131558465;

    public static int cid_item_view_sim_card_picker = 2131558466;

    public static int cid_menu_after_call_more = 2131558467;

    public static int cid_menu_after_sms_more = 2131558468;

    public static int cid_setup_result_native_ad_with_narrow_media = 2131558469;

    public static int cid_setup_result_native_ad_with_wide_media = 2131558470;

    public static int cid_setup_result_welcome_promo_native_ad_without_media = 2131558471;

    public static int cid_unity_dialog_loyal_club = 2131558472;

    public static int cid_unity_dialog_setup_result = 2131558473;

    public static int cid_unity_dialog_special_offer_setup = 2131558474;

    public static int cid_unity_dialog_special_offer_ship_setup = 2131558475;

    public static int cid_unity_view_dialog_loyal_club = 2131558476;

    public static int cid_unity_view_dialog_special_offer_setup = 2131558477;

    public static int cid_unity_view_dialog_special_offer_ship_setup = 2131558478;

    public static int cid_unity_view_setup_result = 2131558479;

    public static int cid_unity_view_success_setup_result = 2131558480;

    public static int cid_view_active_call = 2131558481;

    public static int cid_view_after_call = 2131558482;

    public static int cid_view_after_call_ads_default_stub = 2131558483;

    public static int cid_view_after_call_ads_default_stub_view = 2131558484;

    public static int cid_view_after_call_enable_permissions = 2131558485;

    public static int cid_view_after_call_message_panel = 2131558486;

    public static int cid_view_after_call_missed_message_panel = 2131558487;

    public static int cid_view_after_call_missed_tabs_panel = 2131558488;

    public static int cid_view_after_call_tab = 2131558489;

    public static int cid_view_after_call_tabs_panel = 2131558490;

    public static int cid_view_after_sms = 2131558491;

    public static int cid_view_after_sms_tab = 2131558492;

    public static int cid_view_after_sms_tabs_panel = 2131558493;

    public static int cid_view_after_sms_text = 2131558494;

    public static int cid_view_after_sms_timer = 2131558495;

    public static int cid_view_allow_consent = 2131558496;

    public static int cid_view_animated_flow = 2131558497;

    public static int cid_view_animated_flow_gif = 2131558498;

    public static int cid_view_autostart_permission = 2131558499;

    public static int cid_view_call_state = 2131558500;

    public static int cid_view_call_state_after_call = 2131558501;

    public static int cid_view_caller_image = 2131558502;

    public static int cid_view_callerid_blanc_page = 2131558503;

    public static int cid_view_callerid_main = 2131558504;

    public static int cid_view_dialog_animated_flow = 2131558505;

    public static int cid_view_dialog_animated_flow_gif = 2131558506;

    public static int cid_view_dialog_how_to_enable_permission = 2131558507;

    public static int cid_view_dialog_main_setup = 2131558508;

    public static int cid_view_draw_on_top_permission = 2131558509;

    public static int cid_view_enable_caller_id = 2131558510;

    public static int cid_view_game_autostart_permission = 2131558511;

    public static int cid_view_game_draw_on_top_permission = 2131558512;

    public static int cid_view_game_enable_caller_id = 2131558513;

    public static int cid_view_game_one_page_enable_caller_id = 2131558514;

    public static int cid_view_game_one_page_enable_caller_id_with_clarification = 2131558515;

    public static int cid_view_game_one_page_setup_description = 2131558516;

    public static int cid_view_game_one_page_setup_description_with_permission_clarify_view = 2131558517;

    public static int cid_view_game_setup_default_description = 2131558518;

    public static int cid_view_game_setup_description = 2131558519;

    public static int cid_view_game_special_permissions = 2131558520;

    public static int cid_view_game_textual_enable_caller_id = 2131558521;

    public static int cid_view_game_textual_setup_description = 2131558522;

    public static int cid_view_how_to_enable_permssion_image = 2131558523;

    public static int cid_view_popup_block_status = 2131558524;

    public static int cid_view_setup_description_images_panel = 2131558525;

    public static int cid_view_setup_permission_clarify = 2131558526;

    public static int cid_view_setup_popup_images_panel = 2131558527;

    public static int cid_view_setup_steps = 2131558528;

    public static int cid_view_special_permissions = 2131558529;

    private layout() {
    }
  }

  public static final class plurals {
    public static int cid_incoming_call_plural = 2131755008;

    public static int cid_missed_call_plural = 2131755009;

    public static int cid_outgoing_call_plural = 2131755010;

    private plurals() {
    }
  }

  public static final class string {
    public static int business_card_sms_status_canceled = 2131886123;

    public static int cid__1_of_2 = 2131886134;

    public static int cid__2_of_2 = 2131886135;

    public static int cid_accept = 2131886136;

    public static int cid_access_autostart_permissions_header = 2131886137;

    public static int cid_access_header_autostart_permissions = 2131886138;

    public static int cid_access_header_special_permissions = 2131886139;

    public static int cid_access_special_permissions_header = 2131886140;

    public static int cid_ad_native_ad__attribution_text = 2131886141;

    public static int cid_add = 2131886142;

    public static int cid_after_call_enable_ads_body = 2131886143;

    public static int cid_after_call_enable_ads_button = 2131886144;

    public static int cid_after_call_enable_ads_title = 2131886145;

    public static int cid_allow_all_in_settings = 2131886146;

    public static int cid_allow_contacts_in_settings = 2131886147;

    public static int cid_allow_notifications_in_settings = 2131886148;

    public static int cid_allow_permissions_in_settings = 2131886149;

    public static int cid_allow_phone_and_calllog_in_settings = 2131886150;

    public static int cid_allow_phone_in_settings = 2131886151;

    public static int cid_allow_sms_in_settings = 2131886152;

    public static int cid_allow_spam_blocker = 2131886153;

    public static int cid_allow_spam_blocker_and_earn = 2131886154;

    public static int cid_allow_sync_me_to_identify_who_is_calling = 2131886155;

    public static int cid_app_name = 2131886156;

    public static int cid_app_name_root = 2131886157;

    public static int cid_are_you_sure = 2131886158;

    public static int cid_back_to_game = 2131886159;

    public static int cid_block = 2131886160;

    public static int cid_block_anyway = 2131886161;

    public static int cid_block_number_dialog_body = 2131886162;

    public static int cid_block_number_dialog_title = 2131886163;

    public static int cid_block_spam = 2131886164;

    public static int cid_block_suspicious_and_fraudulent_calls = 2131886165;

    public static int cid_block_this_number = 2131886166;

    public static int cid_call = 2131886167;

    public static int cid_call_me_back = 2131886168;

    public static int cid_call_was_blocked_days_ago = 2131886169;

    public static int cid_call_was_blocked_hours_ago = 2131886170;

    public static int cid_call_was_blocked_less_than_a_minute_message = 2131886171;

    public static int cid_call_was_blocked_minutes_ago = 2131886172;

    public static int cid_call_was_blocked_one_day_ago = 2131886173;

    public static int cid_call_was_blocked_one_hour_ago = 2131886174;

    public static int cid_call_was_blocked_one_minute_ago = 2131886175;

    public static int cid_caller_id_one_page_policy_description = 2131886176;

    public static int cid_caller_id_policy_description = 2131886177;

    public static int cid_caller_id_policy_description_template = 2131886178;

    public static int cid_caller_id_subtitle = 2131886179;

    public static int cid_caller_id_textual_setup_description = 2131886180;

    public static int cid_caller_textual_setup_title_get_reward = 2131886181;

    public static int cid_caller_unblocked = 2131886182;

    public static int cid_cancel = 2131886183;

    public static int cid_cancel_action = 2131886184;

    public static int cid_channel_name__caller_id = 2131886185;

    public static int cid_channel_name_block_id = 2131886186;

    public static int cid_channel_name_reminder_id = 2131886187;

    public static int cid_check_you_device_time_and_try_again = 2131886188;

    public static int cid_choose_sim_for_this_call = 2131886189;

    public static int cid_claim_reward = 2131886190;

    public static int cid_close_spam_blocker_offer = 2131886191;

    public static int cid_complete_all_steps_to_receive_your_reward = 2131886192;

    public static int cid_congratulations = 2131886193;

    public static int cid_consent = 2131886194;

    public static int cid_consent_dialog_title = 2131886195;

    public static int cid_continue = 2131886196;

    public static int cid_copied_to_clipboard_create_clip = 2131886197;

    public static int cid_copiend_co_clipboard_message = 2131886198;

    public static int cid_copy_code = 2131886199;

    public static int cid_decline = 2131886200;

    public static int cid_default_sound = 2131886201;

    public static int cid_details = 2131886202;

    public static int cid_dialog_why_am_i_seeing_this_dialog_body = 2131886203;

    public static int cid_dismiss = 2131886204;

    public static int cid_display_over_other_apps = 2131886205;

    public static int cid_do_not_show_me_again = 2131886206;

    public static int cid_done = 2131886207;

    public static int cid_dont_answer = 2131886208;

    public static int cid_earn_a_free_reward = 2131886209;

    public static int cid_earn_a_reward = 2131886210;

    public static int cid_earn_big_stay_protected = 2131886211;

    public static int cid_earn_number_of_coins = 2131886212;

    public static int cid_earn_reward_name_on_every_game = 2131886213;

    public static int cid_earn_reward_name_on_every_game_full = 2131886214;

    public static int cid_earn_reward_subtitle = 2131886215;

    public static int cid_earn_reward_title = 2131886216;

    public static int cid_earn_rewards_with_enabling_spam_call_blocking = 2131886217;

    public static int cid_enable = 2131886218;

    public static int cid_enable_permissions = 2131886219;

    public static int cid_enable_permissions_to_show_caller_name = 2131886220;

    public static int cid_enable_spam_blocking = 2131886221;

    public static int cid_ends_in = 2131886222;

    public static int cid_enhanced_caller_id = 2131886223;

    public static int cid_find = 2131886224;

    public static int cid_find_app = 2131886225;

    public static int cid_find_app_name_and_allow_permission = 2131886226;

    public static int cid_find_app_name_and_enable = 2131886227;

    public static int cid_find_app_name_and_enable_permissions = 2131886228;

    public static int cid_fix_now = 2131886229;

    public static int cid_game_permission_caller_id_description = 2131886230;

    public static int cid_get = 2131886231;

    public static int cid_get_daily_rewards_and_much_more = 2131886232;

    public static int cid_get_rewarded = 2131886233;

    public static int cid_give_contacts_permission_description = 2131886234;

    public static int cid_give_notifications_permission = 2131886235;

    public static int cid_got_it = 2131886236;

    public static int cid_got_it_exclamation_mark = 2131886237;

    public static int cid_hide_spam_blocker = 2131886238;

    public static int cid_identify_unwanted_calls = 2131886239;

    public static int cid_incoming_call = 2131886240;

    public static int cid_incoming_call_less_than_a_minute_message = 2131886241;

    public static int cid_incoming_call_message = 2131886242;

    public static int cid_incoming_call_message_one_minute_ago = 2131886243;

    public static int cid_info = 2131886244;

    public static int cid_invalid_url = 2131886245;

    public static int cid_keep_spam_blocker = 2131886246;

    public static int cid_keep_the_fun_going = 2131886247;

    public static int cid_landline = 2131886248;

    public static int cid_learn_more = 2131886249;

    public static int cid_loading = 2131886250;

    public static int cid_loading_error = 2131886251;

    public static int cid_locked_name = 2131886252;

    public static int cid_login_error_bad_google_token = 2131886253;

    public static int cid_login_error_first_launch = 2131886254;

    public static int cid_login_error_invalid_request = 2131886255;

    public static int cid_login_error_no_google_token = 2131886256;

    public static int cid_login_error_no_server_token_in_responce = 2131886257;

    public static int cid_login_error_other = 2131886258;

    public static int cid_login_error_push_verification_failed = 2131886259;

    public static int cid_login_error_push_verification_required = 2131886260;

    public static int cid_login_error_to_many_request = 2131886261;

    public static int cid_lose_reward = 2131886262;

    public static int cid_maybe_later = 2131886263;

    public static int cid_missed_call_less_than_a_minute_message = 2131886264;

    public static int cid_missed_call_message = 2131886265;

    public static int cid_missed_call_message_one_minute_ago = 2131886266;

    public static int cid_mobile = 2131886267;

    public static int cid_more_levels_new_rewards_and_more_await_join_us_now = 2131886268;

    public static int cid_native_ad__attribution_text = 2131886269;

    public static int cid_no_dialer_msg = 2131886270;

    public static int cid_no_thanks = 2131886271;

    public static int cid_notification_block_foreign_number = 2131886272;

    public static int cid_notification_block_not_in_address_book_number = 2131886273;

    public static int cid_notification_block_private_number = 2131886274;

    public static int cid_notification_block_top_spammer = 2131886275;

    public static int cid_notification_picker_title = 2131886276;

    public static int cid_number_blocked = 2131886277;

    public static int cid_number_has_been_blocked = 2131886278;

    public static int cid_ok = 2131886279;

    public static int cid_oops = 2131886280;

    public static int cid_outgoing_call = 2131886281;

    public static int cid_outgoing_call_less_than_a_minute_message = 2131886282;

    public static int cid_outgoing_call_message = 2131886283;

    public static int cid_outgoing_call_message_one_minute_ago = 2131886284;

    public static int cid_permission_caller_id_description = 2131886285;

    public static int cid_permissions_action_allow = 2131886286;

    public static int cid_permissions_action_deny = 2131886287;

    public static int cid_permissions_missing_to_unlock_reward = 2131886288;

    public static int cid_permissions_please_enable_autostart_permission = 2131886289;

    public static int cid_permissions_please_enable_permission_from_the_list = 2131886290;

    public static int cid_phone_blocked_notification = 2131886291;

    public static int cid_privacy_policy = 2131886292;

    public static int cid_quick_replies = 2131886293;

    public static int cid_read = 2131886294;

    public static int cid_remind_me = 2131886295;

    public static int cid_reminder = 2131886296;

    public static int cid_reminder_custom = 2131886297;

    public static int cid_reminder_titles_10_minutes = 2131886298;

    public static int cid_reminder_titles_1_hour = 2131886299;

    public static int cid_reminder_titles_20_minutes = 2131886300;

    public static int cid_reminder_titles_2_hours = 2131886301;

    public static int cid_reminder_to_call = 2131886302;

    public static int cid_remove = 2131886303;

    public static int cid_remove_spam_blocker_dialog_body = 2131886304;

    public static int cid_reply = 2131886305;

    public static int cid_reply_i_will_be_there_soon = 2131886306;

    public static int cid_reply_i_will_call_you_back = 2131886307;

    public static int cid_reply_sorry_i_missed_your_call = 2131886308;

    public static int cid_reply_whatsup = 2131886309;

    public static int cid_reply_write_personal_message = 2131886310;

    public static int cid_reveal_caller_name = 2131886311;

    public static int cid_reward = 2131886312;

    public static int cid_roboto_black = 2131886313;

    public static int cid_roboto_condensed = 2131886314;

    public static int cid_roboto_light = 2131886315;

    public static int cid_roboto_medium = 2131886316;

    public static int cid_roboto_regular = 2131886317;

    public static int cid_roboto_thin = 2131886318;

    public static int cid_save = 2131886319;

    public static int cid_sdk_version = 2131886320;

    public static int cid_settings = 2131886321;

    public static int cid_skip = 2131886322;

    public static int cid_snooze = 2131886323;

    public static int cid_sorry_i_m_busy = 2131886324;

    public static int cid_spam_blocker = 2131886325;

    public static int cid_spam_blocker_will_be_hidden_for_24_hours = 2131886326;

    public static int cid_spam_call = 2131886327;

    public static int cid_spam_call_blocker = 2131886328;

    public static int cid_spam_reports_count = 2131886329;

    public static int cid_start_playing = 2131886330;

    public static int cid_step_1_of_2 = 2131886331;

    public static int cid_step_2_of_2 = 2131886332;

    public static int cid_step_by_step_reward_title = 2131886333;

    public static int cid_steps_allow_permissions = 2131886334;

    public static int cid_steps_completed = 2131886335;

    public static int cid_steps_get_started = 2131886336;

    public static int cid_suggest_name = 2131886337;

    public static int cid_suggest_name_for = 2131886338;

    public static int cid_suggest_name_hint = 2131886339;

    public static int cid_suggestion_error = 2131886340;

    public static int cid_suggestion_error_invalid_phone = 2131886341;

    public static int cid_take_me_there = 2131886342;

    public static int cid_tap_below = 2131886343;

    public static int cid_telegram = 2131886344;

    public static int cid_term_of_use = 2131886345;

    public static int cid_text_error_no_internet = 2131886346;

    public static int cid_text_message = 2131886347;

    public static int cid_text_share = 2131886348;

    public static int cid_turn_on = 2131886349;

    public static int cid_type_custom_message = 2131886350;

    public static int cid_unblock = 2131886351;

    public static int cid_undo = 2131886352;

    public static int cid_unity_10_000_already_joined = 2131886353;

    public static int cid_unity_500_coins = 2131886354;

    public static int cid_unity_best_offers = 2131886355;

    public static int cid_unity_dont_miss_out = 2131886356;

    public static int cid_unity_enable_call_protection_to_win_a_unique_gift = 2131886357;

    public static int cid_unity_enable_spam_blocking_permissions_in_the_next_screen_and_get = 2131886358;

    public static int cid_unity_enable_to_join_loyal_club = 2131886359;

    public static int cid_unity_faster_access_to_game_updates = 2131886360;

    public static int cid_unity_for_a_limited_time = 2131886361;

    public static int cid_unity_join_our_loyalty_club = 2131886363;

    public static int cid_unity_keep_away_from_spam_calls_for_free = 2131886364;

    public static int cid_unity_loyalty_rewards_every_month = 2131886365;

    public static int cid_unity_spam_call_blocking_for_0_00 = 2131886366;

    public static int cid_unity_spam_call_blocking_for_free = 2131886367;

    public static int cid_unity_take_me_there = 2131886368;

    public static int cid_whatsup = 2131886369;

    public static int cid_why_am_i_seeing_this = 2131886370;

    public static int cid_yes_free_coins = 2131886371;

    public static int cid_yes_free_reward = 2131886372;

    public static int cid_you_have_blocked_this_number = 2131886373;

    public static int cid_you_ve_unlocked_a_reward = 2131886374;

    public static int cid_you_will_lose_your_reward = 2131886375;

    public static int claim = 2131886377;

    public static int spam_blocker = 2131886565;

    public static int step_2 = 2131886567;

    public static int step_3 = 2131886568;

    private string() {
    }
  }

  public static final class style {
    public static int CidAdAttribution = 2131951909;

    public static int CidAfterCallTab = 2131951910;

    public static int CidAfterSmsTab = 2131951911;

    public static int CidAppTheme = 2131951912;

    public static int CidAppTheme_AfterCallActivity = 2131951913;

    public static int CidAppTheme_AfterSmsActivity = 2131951914;

    public static int CidAppTheme_Setup = 2131951915;

    public static int CidAppTheme_Transparent = 2131951916;

    public static int CidAppTheme_TransparentWindow = 2131951917;

    public static int CidBlockStatusText = 2131951918;

    public static int CidBlockStatusTextAnimation = 2131951919;

    public static int CidButton = 2131951920;

    public static int CidButton_Black = 2131951921;

    public static int CidCallType = 2131951922;

    public static int CidCallerDialog = 2131951923;

    public static int CidCallerSpamCount = 2131951924;

    public static int CidDark = 2131951925;

    public static int CidDatePickerDialogTheme = 2131951926;

    public static int CidDatePickerTimeDialogTheme = 2131951927;

    public static int CidFullscreenDialogTheme = 2131951928;

    public static int CidFullscreenMdDark = 2131951929;

    public static int CidFullscreenMdLight = 2131951930;

    public static int CidLight = 2131951931;

    public static int CidMdDark = 2131951932;

    public static int CidMdLight = 2131951933;

    public static int CidMessageText = 2131951934;

    public static int CidOverlayDialogTheme = 2131951935;

    public static int CidRoundedCornerImageView = 2131951936;

    public static int CidTitleText = 2131951937;

    private style() {
    }
  }

  public static final class styleable {
    public static int CidAfterSmsTriangleView_triangleColor = 0;

    public static int[] CidAfterSmsTriangleView = new int[] { 2130969920 };

    public static int CidCustomTheme_cidColorAccent = 0;

    public static int CidCustomTheme_cidColorOnPrimary = 1;

    public static int CidCustomTheme_cidColorOnSecondary = 2;

    public static int CidCustomTheme_cidColorOnSecondaryVariant = 3;

    public static int CidCustomTheme_cidColorPrimary = 4;

    public static int CidCustomTheme_cidColorPrimaryVariant = 5;

    public static int CidCustomTheme_cidColorSecondary = 6;

    public static int CidCustomTheme_cidColorSecondaryVariant = 7;

    public static int[] CidCustomTheme = new int[] { 2130968801, 2130968802, 2130968803, 2130968804, 2130968805, 2130968806, 2130968807, 2130968808 };

    public static int CidShadowView_shadowAlpha = 0;

    public static int CidShadowView_shadowDx = 1;

    public static int CidShadowView_shadowDy = 2;

    public static int CidShadowView_shadowRadius = 3;

    public static int[] CidShadowView = new int[] { 2130969624, 2130969625, 2130969626, 2130969627 };

    public static int CidSwitch_android_enabled = 0;

    public static int CidSwitch_android_checked = 1;

    public static int CidSwitch_sliderColor = 2;

    public static int CidSwitch_sliderRadius = 3;

    public static int CidSwitch_sliderShadowColor = 4;

    public static int CidSwitch_sliderShadowEnabled = 5;

    public static int CidSwitch_sliderShadowRadius = 6;

    public static int CidSwitch_switchDuration = 7;

    public static int CidSwitch_switchHeight = 8;

    public static int CidSwitch_switchWidth = 9;

    public static int CidSwitch_trackOffColor = 10;

    public static int CidSwitch_trackOnColor = 11;

    public static int[] CidSwitch = new int[] { 16842766, 16843014, 2130969664, 2130969665, 2130969666, 2130969667, 2130969668, 2130969729, 2130969730, 2130969739, 2130969908, 2130969909 };

    public static int CidTabView_tabImage = 0;

    public static int CidTabView_tabImageTint = 1;

    public static int CidTabView_tabText = 2;

    public static int CidTabView_tabTextColor = 3;

    public static int[] CidTabView = new int[] { 2130969745, 2130969746, 2130969768, 2130969770 };

    public static int Cid_Theme_Button_android_textColor = 0;

    public static int Cid_Theme_Button_android_background = 1;

    public static int Cid_Theme_Button_android_backgroundTint = 2;

    public static int[] Cid_Theme_Button = new int[] { 16842904, 16842964, 16843883 };

    public static int Cid_Theme_CardView_cardBackgroundColor = 0;

    public static int[] Cid_Theme_CardView = new int[] { 2130968744 };

    public static int Cid_Theme_ImageView_android_background = 0;

    public static int Cid_Theme_ImageView_tint = 1;

    public static int[] Cid_Theme_ImageView = new int[] { 16842964, 2130969867 };

    public static int Cid_Theme_ShapeableImageView_android_background = 0;

    public static int Cid_Theme_ShapeableImageView_strokeColor = 1;

    public static int Cid_Theme_ShapeableImageView_tint = 2;

    public static int[] Cid_Theme_ShapeableImageView = new int[] { 16842964, 2130969709, 2130969867 };

    public static int Cid_Theme_TextView_android_textColor = 0;

    public static int Cid_Theme_TextView_android_textColorHighlight = 1;

    public static int Cid_Theme_TextView_android_textColorHint = 2;

    public static int Cid_Theme_TextView_android_textColorLink = 3;

    public static int Cid_Theme_TextView_android_background = 4;

    public static int Cid_Theme_TextView_android_backgroundTint = 5;

    public static int Cid_Theme_TextView_android_drawableTint = 6;

    public static int Cid_Theme_TextView_drawableTint = 7;

    public static int[] Cid_Theme_TextView = new int[] { 16842904, 16842905, 16842906, 16842907, 16842964, 16843883, 16843990, 2130969008 };

    private styleable() {
    }
  }

  public static final class xml {
    public static int backup_rules = 2132082688;

    public static int data_extraction_rules = 2132082692;

    private xml() {
    }
  }
}
