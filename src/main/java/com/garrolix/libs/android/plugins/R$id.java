/*
 * Holds 351 public static final int constants, one per view or item identifier in the app's
 * Android resources, so any class can read them without an instance. Fields run in character order
 * of their names, from CropOverlayView to wv_year, and each value is larger than the one before
 * it, from 2131296258 up to 2131296770, so no two fields share a value. Callers pass a field to
 * calls such as findViewById or compare it with View.getId() to tell which widget they hold;
 * nothing here looks anything up itself.
 */
package com.garrolix.libs.android.plugins;

/**
 * Final with a private constructor, so it is neither subclassed nor instantiated, and every use is
 * a static read written as R$id.name, since this is a top-level type whose name contains a dollar
 * sign. Each field is a constant variable set from an int literal, so Java copies its value into
 * every class that reads it: changing a number here leaves a class built against the old number
 * holding that old number until it is built again.
 */
public final class R$id {
  /**
   * Each value must match the id in the resource table packaged with the app.
   * findViewById(R$id.CropOverlayView) returns the view carrying 2131296258, or null when the
   * inflated layout has no view with that id, so callers have to handle null.
   */
  public static final int CropOverlayView = 2131296258;
  
  public static final int CropProgressBar = 2131296259;
  
  public static final int ImageView_image = 2131296261;
  
  public static final int accb_agree = 2131296265;
  
  /**
   * Because every field is a compile-time constant, these can serve as case labels, as in switch
   * (v.getId()) { case R$id.action_bar: ... }. Two fields with one value could not both be labels
   * in one switch; the strictly rising values keep any set of these fields usable together.
   */
  public static final int action_bar = 2131296300;
  
  public static final int action_bar_activity_content = 2131296301;
  
  public static final int action_bar_container = 2131296302;
  
  public static final int action_bar_root = 2131296303;
  
  public static final int action_bar_spinner = 2131296304;
  
  public static final int action_bar_subtitle = 2131296305;
  
  public static final int action_bar_title = 2131296306;
  
  public static final int action_container = 2131296308;
  
  public static final int action_context_bar = 2131296309;
  
  public static final int action_divider = 2131296310;
  
  public static final int action_image = 2131296311;
  
  public static final int action_logout = 2131296312;
  
  public static final int action_menu_divider = 2131296313;
  
  public static final int action_menu_presenter = 2131296314;
  
  public static final int action_mode_bar = 2131296315;
  
  public static final int action_mode_bar_stub = 2131296316;
  
  public static final int action_mode_close_button = 2131296317;
  
  public static final int action_text = 2131296320;
  
  public static final int action_unregister = 2131296321;
  
  public static final int actions = 2131296323;
  
  public static final int activity_chooser_view_content = 2131296324;
  
  public static final int add = 2131296325;
  
  public static final int alertTitle = 2131296326;
  
  public static final int async = 2131296342;
  
  public static final int auto = 2131296343;
  
  public static final int blocking = 2131296346;
  
  public static final int bottom = 2131296347;
  
  /**
   * A click handler compares the int from v.getId(), such as 2131296348, against btn_add_score
   * with plain ==, with no lookup involved, so a view whose id was set at runtime through
   * View.setId to the same number matches as well.
   */
  public static final int btn_add_score = 2131296348;
  
  public static final int btn_all = 2131296349;
  
  public static final int btn_cancel = 2131296350;
  
  public static final int btn_copy_post_code = 2131296351;
  
  public static final int btn_flipX = 2131296352;
  
  public static final int btn_flipY = 2131296353;
  
  public static final int btn_folders = 2131296354;
  
  public static final int btn_login = 2131296355;
  
  public static final int btn_login_facebook = 2131296356;
  
  public static final int btn_login_google = 2131296357;
  
  public static final int btn_login_qq = 2131296358;
  
  public static final int btn_login_weixin = 2131296359;
  
  public static final int btn_ok = 2131296361;
  
  public static final int btn_orders = 2131296364;
  
  public static final int btn_pay = 2131296367;
  
  public static final int btn_reverse = 2131296368;
  
  public static final int btn_rota = 2131296369;
  
  public static final int btn_selected = 2131296370;
  
  public static final int btn_view_location = 2131296371;
  
  public static final int buttonPanel = 2131296372;
  
  public static final int cb_check = 2131296373;
  
  public static final int cb_selected = 2131296374;
  
  public static final int center = 2131296375;
  
  public static final int centerCrop = 2131296376;
  
  public static final int centerInside = 2131296377;
  
  public static final int checkbox = 2131296381;
  
  public static final int chronometer = 2131296383;
  
  public static final int circle = 2131296384;
  
  public static final int civ = 2131296385;
  
  public static final int cl_deliver = 2131296386;
  
  public static final int cl_goods = 2131296387;
  
  public static final int cl_price = 2131296388;
  
  public static final int cl_profile = 2131296389;
  
  public static final int clv_menus = 2131296392;
  
  public static final int container = 2131296394;
  
  public static final int content = 2131296395;
  
  public static final int contentPanel = 2131296396;
  
  public static final int coordinator = 2131296397;
  
  public static final int cropImageView = 2131296398;
  
  /**
   * When one of these ids is set on a menu item, MenuItem.getItemId() returns the same int, so a
   * menu handler can compare against crop_image_menu_crop (2131296399) through
   * crop_image_menu_rotate_right (2131296404), six consecutive values.
   */
  public static final int crop_image_menu_crop = 2131296399;
  
  public static final int crop_image_menu_flip = 2131296400;
  
  public static final int crop_image_menu_flip_horizontally = 2131296401;
  
  public static final int crop_image_menu_flip_vertically = 2131296402;
  
  public static final int crop_image_menu_rotate_left = 2131296403;
  
  public static final int crop_image_menu_rotate_right = 2131296404;
  
  public static final int custom = 2131296405;
  
  public static final int customPanel = 2131296406;
  
  public static final int decor_content_parent = 2131296408;
  
  public static final int default_activity_button = 2131296409;
  
  public static final int design_bottom_sheet = 2131296410;
  
  public static final int design_menu_item_action_area = 2131296411;
  
  public static final int design_menu_item_action_area_stub = 2131296412;
  
  public static final int design_menu_item_text = 2131296413;
  
  public static final int design_navigation_view = 2131296414;
  
  public static final int dialog_color_pref_widget_box = 2131296416;
  
  public static final int edit_query = 2131296427;
  
  public static final int end = 2131296428;
  
  /**
   * Every value here is positive, so none equals View.NO_ID (-1), the id a view reports when it
   * was given none; a getId() comparison against these fields never matches such a view.
   */
  public static final int et_cell = 2131296431;
  
  public static final int et_money = 2131296432;
  
  public static final int et_msg = 2131296433;
  
  public static final int et_name = 2131296434;
  
  public static final int et_region = 2131296435;
  
  public static final int et_text = 2131296436;
  
  public static final int expand_activities_button = 2131296438;
  
  public static final int expanded_menu = 2131296439;
  
  public static final int fill = 2131296440;
  
  public static final int filled = 2131296443;
  
  public static final int fitCenter = 2131296444;
  
  public static final int fixed = 2131296445;
  
  public static final int fl_image = 2131296446;
  
  public static final int fl_nick = 2131296447;
  
  public static final int forever = 2131296448;
  
  public static final int ghost_view = 2131296449;
  
  public static final int gone = 2131296450;
  
  public static final int group_divider = 2131296451;
  
  public static final int home = 2131296453;
  
  public static final int ib_clear = 2131296455;
  
  public static final int icon = 2131296456;
  
  public static final int icon_group = 2131296457;
  
  public static final int image = 2131296459;
  
  public static final int info = 2131296463;
  
  /**
   * invisible holds an id, 2131296464, and not a visibility flag; it is not one of View.VISIBLE,
   * View.INVISIBLE or View.GONE, the values View.setVisibility accepts.
   */
  public static final int invisible = 2131296464;
  
  public static final int ionicons = 2131296465;
  
  public static final int italic = 2131296466;
  
  public static final int item_touch_helper_previous_elevation = 2131296467;
  
  public static final int itv_arrow = 2131296468;
  
  public static final int itv_icon = 2131296469;
  
  public static final int itv_loading = 2131296470;
  
  public static final int itv_view_type = 2131296471;
  
  public static final int iv_avatar = 2131296472;
  
  public static final int iv_bg = 2131296473;
  
  public static final int iv_icon = 2131296474;
  
  public static final int iv_icon_vip = 2131296475;
  
  public static final int iv_image = 2131296476;
  
  public static final int iv_payment = 2131296477;
  
  public static final int labeled = 2131296478;
  
  public static final int largeLabel = 2131296479;
  
  public static final int layout_all = 2131296481;
  
  public static final int left = 2131296485;
  
  /**
   * The twelve lib_common_dialog_color_ fields sit on consecutive values, 2131296486 through
   * 2131296497. A lookup by any of them finds a view only when the layout holding that id is the
   * one inflated into the tree being searched; otherwise findViewById yields null.
   */
  public static final int lib_common_dialog_color_alphaCheckered = 2131296486;
  
  public static final int lib_common_dialog_color_alphaCursor = 2131296487;
  
  public static final int lib_common_dialog_color_cursor = 2131296488;
  
  public static final int lib_common_dialog_color_dialogView = 2131296489;
  
  public static final int lib_common_dialog_color_newColor = 2131296490;
  
  public static final int lib_common_dialog_color_oldColor = 2131296491;
  
  public static final int lib_common_dialog_color_overlay = 2131296492;
  
  public static final int lib_common_dialog_color_state = 2131296493;
  
  public static final int lib_common_dialog_color_target = 2131296494;
  
  public static final int lib_common_dialog_color_viewContainer = 2131296495;
  
  public static final int lib_common_dialog_color_viewHue = 2131296496;
  
  public static final int lib_common_dialog_color_viewSatBri = 2131296497;
  
  public static final int line1 = 2131296498;
  
  public static final int line3 = 2131296499;
  
  public static final int listMode = 2131296502;
  
  public static final int listView = 2131296503;
  
  public static final int list_item = 2131296504;
  
  public static final int ll_ad = 2131296505;
  
  public static final int ll_ad_bottom = 2131296506;
  
  public static final int ll_ad_top = 2131296507;
  
  public static final int ll_btns = 2131296509;
  
  public static final int ll_exchange = 2131296510;
  
  public static final int ll_folders = 2131296511;
  
  public static final int ll_post_info = 2131296512;
  
  public static final int ll_scores = 2131296513;
  
  public static final int ll_vip = 2131296514;
  
  /**
   * The id says nothing about the view's class, so casting the view found for lv_folders to a
   * widget type it does not have fails with ClassCastException at that cast.
   */
  public static final int lv_folders = 2131296515;
  
  public static final int lv_order = 2131296516;
  
  public static final int lv_scores = 2131296517;
  
  public static final int masked = 2131296518;
  
  public static final int menu_finish = 2131296519;
  
  public static final int menu_search = 2131296520;
  
  public static final int message = 2131296521;
  
  public static final int mini = 2131296523;
  
  public static final int mtrl_child_content_container = 2131296524;
  
  public static final int mtrl_internal_children_alpha_tag = 2131296525;
  
  public static final int multiply = 2131296526;
  
  public static final int navigation_header_container = 2131296527;
  
  public static final int none = 2131296529;
  
  public static final int normal = 2131296530;
  
  public static final int notification_background = 2131296531;
  
  public static final int notification_main_column = 2131296532;
  
  public static final int notification_main_column_container = 2131296533;
  
  public static final int off = 2131296534;
  
  public static final int on = 2131296535;
  
  public static final int onTouch = 2131296538;
  
  public static final int outline = 2131296539;
  
  public static final int oval = 2131296540;
  
  public static final int packed = 2131296541;
  
  public static final int parallax = 2131296542;
  
  public static final int parent = 2131296543;
  
  public static final int parentPanel = 2131296544;
  
  public static final int parent_matrix = 2131296545;
  
  public static final int pb_progress = 2131296546;
  
  public static final int percent = 2131296547;
  
  public static final int ph_empty = 2131296548;
  
  public static final int pin = 2131296549;
  
  public static final int pl_payments = 2131296550;
  
  public static final int progress_circular = 2131296552;
  
  public static final int progress_horizontal = 2131296553;
  
  public static final int radio = 2131296554;
  
  public static final int rb_exchange = 2131296558;
  
  public static final int rb_purchase = 2131296559;
  
  public static final int rectangle = 2131296561;
  
  public static final int rev_name_edi = 2131296563;
  
  public static final int rg_goods = 2131296564;
  
  public static final int rg_pay_method = 2131296565;
  
  public static final int right = 2131296566;
  
  public static final int right_icon = 2131296567;
  
  public static final int right_side = 2131296568;
  
  public static final int riv_avatar = 2131296569;
  
  public static final int rl_banner = 2131296570;
  
  public static final int rl_pay_ali = 2131296571;
  
  public static final int rl_pay_google = 2131296572;
  
  public static final int rl_pay_wx = 2131296573;
  
  public static final int rl_selected = 2131296574;
  
  public static final int round = 2131296575;
  
  public static final int rv_apps = 2131296576;
  
  public static final int rv_files = 2131296577;
  
  public static final int rv_goods = 2131296578;
  
  public static final int rv_items = 2131296579;
  
  public static final int rv_selected = 2131296580;
  
  public static final int s_avatar = 2131296581;
  
  public static final int s_bg_top = 2131296582;
  
  public static final int save_image_matrix = 2131296583;
  
  public static final int save_non_transition_alpha = 2131296584;
  
  public static final int save_scale_type = 2131296585;
  
  public static final int screen = 2131296586;
  
  public static final int scrollIndicatorDown = 2131296588;
  
  public static final int scrollIndicatorUp = 2131296589;
  
  public static final int scrollView = 2131296590;
  
  public static final int scrollable = 2131296591;
  
  /**
   * search_badge through search_voice_btn take ten consecutive values, 2131296592 to 2131296601.
   * findViewById walks the view tree and returns the first descendant with a matching id, so when
   * a layout holds two views with one of these ids, only one of them is found.
   */
  public static final int search_badge = 2131296592;
  
  public static final int search_bar = 2131296593;
  
  public static final int search_button = 2131296594;
  
  public static final int search_close_btn = 2131296595;
  
  public static final int search_edit_frame = 2131296596;
  
  public static final int search_go_btn = 2131296597;
  
  public static final int search_mag_icon = 2131296598;
  
  public static final int search_plate = 2131296599;
  
  public static final int search_src_text = 2131296600;
  
  public static final int search_voice_btn = 2131296601;
  
  public static final int select_dialog_listview = 2131296602;
  
  public static final int selected = 2131296603;
  
  public static final int shortcut = 2131296604;
  
  public static final int smallLabel = 2131296608;
  
  public static final int snackbar_action = 2131296609;
  
  public static final int snackbar_text = 2131296610;
  
  public static final int spacer = 2131296613;
  
  public static final int split_action_bar = 2131296614;
  
  public static final int spread = 2131296615;
  
  public static final int spread_inside = 2131296616;
  
  public static final int src_atop = 2131296617;
  
  public static final int src_in = 2131296618;
  
  public static final int src_over = 2131296619;
  
  public static final int srl = 2131296620;
  
  public static final int srl_files = 2131296621;
  
  public static final int srl_refresh = 2131296622;
  
  public static final int ssi_image = 2131296623;
  
  public static final int start = 2131296625;
  
  public static final int stretch = 2131296626;
  
  public static final int submenuarrow = 2131296627;
  
  public static final int submit_area = 2131296628;
  
  public static final int tabMode = 2131296629;
  
  /**
   * A value from this class can also be the key in View.setTag(int, Object) and View.getTag(int);
   * that setTag overload accepts only resource ids as keys and throws IllegalArgumentException for
   * other ints.
   */
  public static final int tag_transition_group = 2131296635;
  
  public static final int tag_unhandled_key_event_manager = 2131296636;
  
  public static final int tag_unhandled_key_listeners = 2131296637;
  
  public static final int text = 2131296638;
  
  public static final int text2 = 2131296639;
  
  public static final int textSpacerNoButtons = 2131296640;
  
  public static final int textSpacerNoTitle = 2131296641;
  
  public static final int text_input_password_toggle = 2131296652;
  
  public static final int textinput_counter = 2131296653;
  
  public static final int textinput_error = 2131296654;
  
  public static final int textinput_helper_text = 2131296655;
  
  public static final int time = 2131296656;
  
  public static final int title = 2131296657;
  
  public static final int titleDividerNoCustom = 2131296658;
  
  public static final int title_template = 2131296659;
  
  public static final int toolbar = 2131296660;
  
  public static final int top = 2131296661;
  
  public static final int topPanel = 2131296662;
  
  public static final int touch_outside = 2131296663;
  
  public static final int transition_current_scene = 2131296664;
  
  public static final int transition_layout_save = 2131296665;
  
  public static final int transition_position = 2131296666;
  
  public static final int transition_scene_layoutid_cache = 2131296667;
  
  public static final int transition_transform = 2131296668;
  
  /**
   * The tv_ fields, tv_account_id (2131296669) through tv_wechat (2131296732), rise with the name
   * order but are not always consecutive; for example tv_content is 2131296671 and
   * tv_currency_mark is 2131296673.
   */
  public static final int tv_account_id = 2131296669;
  
  public static final int tv_agree = 2131296670;
  
  public static final int tv_content = 2131296671;
  
  public static final int tv_currency_mark = 2131296673;
  
  public static final int tv_date = 2131296674;
  
  public static final int tv_deliver_info = 2131296675;
  
  public static final int tv_disagree = 2131296676;
  
  public static final int tv_discount = 2131296677;
  
  public static final int tv_email = 2131296678;
  
  public static final int tv_empty = 2131296679;
  
  public static final int tv_empty_view = 2131296680;
  
  public static final int tv_exchange = 2131296681;
  
  public static final int tv_fee = 2131296682;
  
  public static final int tv_folder_name = 2131296683;
  
  public static final int tv_goods_info = 2131296685;
  
  public static final int tv_id = 2131296687;
  
  public static final int tv_info = 2131296688;
  
  public static final int tv_inventory = 2131296689;
  
  public static final int tv_level = 2131296691;
  
  public static final int tv_level_hint = 2131296692;
  
  public static final int tv_mh1 = 2131296695;
  
  public static final int tv_mh2 = 2131296696;
  
  public static final int tv_mh3 = 2131296697;
  
  public static final int tv_money = 2131296698;
  
  public static final int tv_name = 2131296699;
  
  public static final int tv_nick = 2131296700;
  
  public static final int tv_origin_money = 2131296703;
  
  public static final int tv_others = 2131296704;
  
  public static final int tv_path = 2131296705;
  
  public static final int tv_pic_number = 2131296706;
  
  public static final int tv_point_change = 2131296707;
  
  public static final int tv_points = 2131296708;
  
  public static final int tv_postage_fee = 2131296709;
  
  public static final int tv_postage_info = 2131296710;
  
  public static final int tv_price = 2131296711;
  
  public static final int tv_progress = 2131296713;
  
  public static final int tv_qq = 2131296714;
  
  public static final int tv_ready_only = 2131296715;
  
  public static final int tv_remarks = 2131296717;
  
  public static final int tv_remove_all = 2131296718;
  
  public static final int tv_score = 2131296719;
  
  public static final int tv_score_ad = 2131296720;
  
  public static final int tv_selected_info = 2131296721;
  
  public static final int tv_selected_label = 2131296722;
  
  public static final int tv_size = 2131296723;
  
  public static final int tv_status = 2131296724;
  
  public static final int tv_tips = 2131296727;
  
  public static final int tv_title = 2131296728;
  
  public static final int tv_title2 = 2131296729;
  
  public static final int tv_vip_info = 2131296731;
  
  public static final int tv_wechat = 2131296732;
  
  public static final int uniform = 2131296737;
  
  public static final int unlabeled = 2131296738;
  
  public static final int up = 2131296739;
  
  public static final int v_bg_top = 2131296741;
  
  public static final int v_cover = 2131296742;
  
  public static final int v_line = 2131296745;
  
  public static final int v_line2 = 2131296746;
  
  public static final int view_content_root = 2131296755;
  
  public static final int view_offset_helper = 2131296756;
  
  public static final int visible = 2131296757;
  
  public static final int vp_images = 2131296758;
  
  public static final int webView = 2131296759;
  
  public static final int wrap = 2131296761;
  
  /**
   * wrap_content here is an id, 2131296762, not ViewGroup.LayoutParams.WRAP_CONTENT, which is -2;
   * passing this field as a width or height to a LayoutParams constructor would ask for a size of
   * 2131296762 pixels.
   */
  public static final int wrap_content = 2131296762;
  
  /**
   * The eight wv_ fields, wv_date through wv_year, hold 2131296763 to 2131296770, the highest
   * value in the class. That stays below 2131361792, the lowest value in R$integer, and
   * R$interpolator starts higher still at 2131427335, so an int from one of these three classes
   * never equals one from another.
   */
  public static final int wv_date = 2131296763;
  
  public static final int wv_hour = 2131296764;
  
  public static final int wv_item = 2131296765;
  
  public static final int wv_millisecond = 2131296766;
  
  public static final int wv_minute = 2131296767;
  
  public static final int wv_month = 2131296768;
  
  public static final int wv_second = 2131296769;
  
  public static final int wv_year = 2131296770;
  
  /**
   * Private and empty so that no instance can be made; nothing needs one, since every member is
   * static.
   */
  private R$id() {}
}
