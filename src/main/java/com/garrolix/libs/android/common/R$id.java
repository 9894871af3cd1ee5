/*
 * Maps identifier names to integer IDs of the Android id resource type, the kind used to look up
 * views with findViewById or to tell items apart by number. Each field is a public static final
 * int with the prefix 0x7f09, and the private constructor prevents instances. Fields are declared
 * in ASCII name order, capital letters first, and their values rise strictly with that order, so
 * no two fields carry the same ID.
 */
package com.garrolix.libs.android.common;

/**
 * An ID only says which name a number stands for. findViewById with one of these returns null when
 * the current view hierarchy has no view carrying that ID, so callers must check the result or be
 * sure the inflated layout declares it.
 */
public final class R$id {
  /**
   * Worked example: 0x7f090002 is package 0x7f, type 0x09, entry 2. CropOverlayView comes first
   * because capital letters sort before lower-case ones, which is also why CropProgressBar and
   * ImageView_image precede action_bar.
   */
  public static final int CropOverlayView = 0x7f090002;

  public static final int CropProgressBar = 0x7f090003;

  public static final int ImageView_image = 0x7f090005;

  /**
   * The jump from entry 0x05 to 0x2c (44) shows that indices are sparse. IDs must be used by name
   * and never computed from a neighbour's value.
   */
  public static final int action_bar = 0x7f09002c;

  public static final int action_bar_activity_content = 0x7f09002d;

  public static final int action_bar_container = 0x7f09002e;

  public static final int action_bar_root = 0x7f09002f;

  public static final int action_bar_spinner = 0x7f090030;

  public static final int action_bar_subtitle = 0x7f090031;

  public static final int action_bar_title = 0x7f090032;

  public static final int action_container = 0x7f090034;

  public static final int action_context_bar = 0x7f090035;

  public static final int action_divider = 0x7f090036;

  public static final int action_image = 0x7f090037;

  public static final int action_menu_divider = 0x7f090039;

  public static final int action_menu_presenter = 0x7f09003a;

  public static final int action_mode_bar = 0x7f09003b;

  public static final int action_mode_bar_stub = 0x7f09003c;

  public static final int action_mode_close_button = 0x7f09003d;

  public static final int action_text = 0x7f090040;

  public static final int actions = 0x7f090043;

  public static final int activity_chooser_view_content = 0x7f090044;

  /**
   * These fields are compile-time constants, so a switch over a view ID can use them directly as
   * case labels. Each caller keeps its own copy of the value, so a changed number here only takes
   * effect in classes compiled again.
   */
  public static final int add = 0x7f090045;

  public static final int alertTitle = 0x7f090046;

  public static final int async = 0x7f090056;

  public static final int auto = 0x7f090057;

  public static final int blocking = 0x7f09005a;

  public static final int bottom = 0x7f09005b;

  public static final int btn_all = 0x7f09005d;

  public static final int btn_cancel = 0x7f09005e;

  public static final int btn_flipX = 0x7f090060;

  public static final int btn_flipY = 0x7f090061;

  public static final int btn_folders = 0x7f090062;

  public static final int btn_ok = 0x7f090069;

  public static final int btn_reverse = 0x7f090070;

  public static final int btn_rota = 0x7f090071;

  public static final int btn_selected = 0x7f090072;

  public static final int buttonPanel = 0x7f090074;

  public static final int cb_check = 0x7f090075;

  public static final int cb_selected = 0x7f090076;

  public static final int center = 0x7f090077;

  public static final int centerCrop = 0x7f090078;

  public static final int centerInside = 0x7f090079;

  public static final int checkbox = 0x7f09007d;

  public static final int chronometer = 0x7f09007f;

  public static final int circle = 0x7f090080;

  public static final int civ = 0x7f090081;

  public static final int container = 0x7f09008a;

  public static final int content = 0x7f09008b;

  public static final int contentPanel = 0x7f09008c;

  public static final int coordinator = 0x7f09008d;

  public static final int cropImageView = 0x7f09008e;

  public static final int crop_image_menu_crop = 0x7f09008f;

  public static final int crop_image_menu_flip = 0x7f090090;

  public static final int crop_image_menu_flip_horizontally = 0x7f090091;

  public static final int crop_image_menu_flip_vertically = 0x7f090092;

  public static final int crop_image_menu_rotate_left = 0x7f090093;

  public static final int crop_image_menu_rotate_right = 0x7f090094;

  public static final int custom = 0x7f090095;

  public static final int customPanel = 0x7f090096;

  public static final int decor_content_parent = 0x7f090098;

  public static final int default_activity_button = 0x7f090099;

  public static final int design_bottom_sheet = 0x7f09009a;

  public static final int design_menu_item_action_area = 0x7f09009b;

  public static final int design_menu_item_action_area_stub = 0x7f09009c;

  public static final int design_menu_item_text = 0x7f09009d;

  public static final int design_navigation_view = 0x7f09009e;

  public static final int dialog_color_pref_widget_box = 0x7f0900a0;

  public static final int edit_query = 0x7f0900ab;

  public static final int end = 0x7f0900ac;

  public static final int et_text = 0x7f0900b4;

  public static final int expand_activities_button = 0x7f0900b6;

  public static final int expanded_menu = 0x7f0900b7;

  public static final int fill = 0x7f0900b8;

  public static final int filled = 0x7f0900bb;

  public static final int fitCenter = 0x7f0900bc;

  public static final int fixed = 0x7f0900bd;

  public static final int fl_image = 0x7f0900be;

  public static final int forever = 0x7f0900c0;

  public static final int ghost_view = 0x7f0900c1;

  public static final int group_divider = 0x7f0900c3;

  public static final int home = 0x7f0900c5;

  public static final int ib_clear = 0x7f0900c7;

  public static final int icon = 0x7f0900c8;

  public static final int icon_group = 0x7f0900c9;

  public static final int image = 0x7f0900cb;

  public static final int info = 0x7f0900cf;

  public static final int ionicons = 0x7f0900d1;

  public static final int italic = 0x7f0900d2;

  public static final int item_touch_helper_previous_elevation = 0x7f0900d3;

  public static final int itv_icon = 0x7f0900d5;

  public static final int itv_loading = 0x7f0900d6;

  public static final int itv_view_type = 0x7f0900d7;

  public static final int iv_icon = 0x7f0900da;

  public static final int iv_image = 0x7f0900dc;

  public static final int labeled = 0x7f0900de;

  public static final int largeLabel = 0x7f0900df;

  public static final int layout_all = 0x7f0900e1;

  public static final int left = 0x7f0900e5;

  /**
   * The twelve lib_common_dialog_color_ IDs take the consecutive entries 0xe6 through 0xf1, which
   * is 230 to 241. They sit between left at 0xe5 and line1 at 0xf2, so no other field shares those
   * values.
   */
  public static final int lib_common_dialog_color_alphaCheckered = 0x7f0900e6;

  public static final int lib_common_dialog_color_alphaCursor = 0x7f0900e7;

  public static final int lib_common_dialog_color_cursor = 0x7f0900e8;

  public static final int lib_common_dialog_color_dialogView = 0x7f0900e9;

  public static final int lib_common_dialog_color_newColor = 0x7f0900ea;

  public static final int lib_common_dialog_color_oldColor = 0x7f0900eb;

  public static final int lib_common_dialog_color_overlay = 0x7f0900ec;

  public static final int lib_common_dialog_color_state = 0x7f0900ed;

  public static final int lib_common_dialog_color_target = 0x7f0900ee;

  public static final int lib_common_dialog_color_viewContainer = 0x7f0900ef;

  public static final int lib_common_dialog_color_viewHue = 0x7f0900f0;

  public static final int lib_common_dialog_color_viewSatBri = 0x7f0900f1;

  public static final int line1 = 0x7f0900f2;

  public static final int line3 = 0x7f0900f3;

  /**
   * listMode, listView and list_item sort in that order because M and V come before the underscore
   * in ASCII. Their IDs, 0xf6, 0xf7 and 0xf8, follow the same order.
   */
  public static final int listMode = 0x7f0900f6;

  public static final int listView = 0x7f0900f7;

  public static final int list_item = 0x7f0900f8;

  /**
   * ll_ad, ll_ad_bottom and ll_ad_top follow in name order at 0xf9, 0xfa and 0xfb, then ll_btns
   * skips to 0xfd.
   */
  public static final int ll_ad = 0x7f0900f9;

  public static final int ll_ad_bottom = 0x7f0900fa;

  public static final int ll_ad_top = 0x7f0900fb;

  public static final int ll_btns = 0x7f0900fd;

  public static final int ll_folders = 0x7f0900ff;

  public static final int lv_folders = 0x7f090103;

  public static final int masked = 0x7f090106;

  public static final int menu_finish = 0x7f090107;

  public static final int menu_search = 0x7f090108;

  public static final int message = 0x7f090109;

  public static final int mini = 0x7f09010b;

  public static final int mtrl_child_content_container = 0x7f09010c;

  public static final int mtrl_internal_children_alpha_tag = 0x7f09010d;

  public static final int multiply = 0x7f09010e;

  public static final int navigation_header_container = 0x7f09010f;

  public static final int none = 0x7f090111;

  public static final int normal = 0x7f090112;

  public static final int notification_background = 0x7f090113;

  public static final int notification_main_column = 0x7f090114;

  public static final int notification_main_column_container = 0x7f090115;

  public static final int off = 0x7f090116;

  public static final int on = 0x7f090117;

  public static final int onTouch = 0x7f09011a;

  public static final int outline = 0x7f09011b;

  public static final int oval = 0x7f09011c;

  public static final int parallax = 0x7f09011e;

  public static final int parentPanel = 0x7f090120;

  public static final int parent_matrix = 0x7f090121;

  public static final int pb_progress = 0x7f090122;

  public static final int pin = 0x7f090125;

  public static final int progress_circular = 0x7f090128;

  public static final int progress_horizontal = 0x7f090129;

  public static final int radio = 0x7f09012a;

  public static final int rectangle = 0x7f090131;

  public static final int rev_name_edi = 0x7f090133;

  public static final int right = 0x7f090136;

  public static final int right_icon = 0x7f090137;

  public static final int right_side = 0x7f090138;

  public static final int rl_selected = 0x7f09013e;

  public static final int round = 0x7f09013f;

  public static final int rv_files = 0x7f090141;

  public static final int rv_items = 0x7f090143;

  public static final int rv_selected = 0x7f090144;

  public static final int save_image_matrix = 0x7f090147;

  public static final int save_non_transition_alpha = 0x7f090148;

  public static final int save_scale_type = 0x7f090149;

  public static final int screen = 0x7f09014a;

  public static final int scrollIndicatorDown = 0x7f09014c;

  public static final int scrollIndicatorUp = 0x7f09014d;

  public static final int scrollView = 0x7f09014e;

  public static final int scrollable = 0x7f09014f;

  public static final int search_badge = 0x7f090150;

  public static final int search_bar = 0x7f090151;

  public static final int search_button = 0x7f090152;

  public static final int search_close_btn = 0x7f090153;

  public static final int search_edit_frame = 0x7f090154;

  public static final int search_go_btn = 0x7f090155;

  public static final int search_mag_icon = 0x7f090156;

  public static final int search_plate = 0x7f090157;

  public static final int search_src_text = 0x7f090158;

  public static final int search_voice_btn = 0x7f090159;

  public static final int select_dialog_listview = 0x7f09015a;

  public static final int selected = 0x7f09015b;

  public static final int shortcut = 0x7f09015c;

  public static final int smallLabel = 0x7f090160;

  public static final int snackbar_action = 0x7f090161;

  public static final int snackbar_text = 0x7f090162;

  public static final int spacer = 0x7f090165;

  public static final int split_action_bar = 0x7f090166;

  public static final int src_atop = 0x7f090169;

  public static final int src_in = 0x7f09016a;

  public static final int src_over = 0x7f09016b;

  /**
   * srl sorts before srl_files because a name that is a prefix of a longer one comes first. The
   * IDs 0x16c and 0x16d keep that order.
   */
  public static final int srl = 0x7f09016c;

  public static final int srl_files = 0x7f09016d;

  public static final int ssi_image = 0x7f09016f;

  public static final int start = 0x7f090171;

  public static final int stretch = 0x7f090172;

  public static final int submenuarrow = 0x7f090173;

  public static final int submit_area = 0x7f090174;

  public static final int tabMode = 0x7f090175;

  /**
   * tag_transition_group through tag_unhandled_key_listeners use entries 0x17b to 0x17d. Because
   * they are resource IDs with a non-zero package byte, they are accepted as keys by
   * View.setTag(int, Object), which rejects keys that are not resource IDs.
   */
  public static final int tag_transition_group = 0x7f09017b;

  public static final int tag_unhandled_key_event_manager = 0x7f09017c;

  public static final int tag_unhandled_key_listeners = 0x7f09017d;

  /**
   * text, text2, textSpacerNoButtons and textSpacerNoTitle follow the byte order of their names,
   * where 2 sorts before S and S before the underscore. Their IDs rise from 0x17e to 0x181, then
   * jump to 0x18c for text_input_password_toggle.
   */
  public static final int text = 0x7f09017e;

  public static final int text2 = 0x7f09017f;

  public static final int textSpacerNoButtons = 0x7f090180;

  public static final int textSpacerNoTitle = 0x7f090181;

  public static final int text_input_password_toggle = 0x7f09018c;

  /**
   * textinput_counter follows text_input_password_toggle because the underscore (0x5F) sorts
   * before a lower-case i (0x69). The four entries 0x18c to 0x18f are consecutive.
   */
  public static final int textinput_counter = 0x7f09018d;

  public static final int textinput_error = 0x7f09018e;

  public static final int textinput_helper_text = 0x7f09018f;

  public static final int time = 0x7f090190;

  public static final int title = 0x7f090191;

  public static final int titleDividerNoCustom = 0x7f090192;

  public static final int title_template = 0x7f090193;

  public static final int toolbar = 0x7f090194;

  public static final int top = 0x7f090195;

  public static final int topPanel = 0x7f090196;

  public static final int touch_outside = 0x7f090197;

  /**
   * transition_current_scene through transition_transform are five consecutive entries, 0x198 to
   * 0x19c, directly after touch_outside at 0x197.
   */
  public static final int transition_current_scene = 0x7f090198;

  public static final int transition_layout_save = 0x7f090199;

  public static final int transition_position = 0x7f09019a;

  public static final int transition_scene_layoutid_cache = 0x7f09019b;

  public static final int transition_transform = 0x7f09019c;

  public static final int tv_date = 0x7f0901a2;

  public static final int tv_empty_view = 0x7f0901a8;

  public static final int tv_folder_name = 0x7f0901ab;

  public static final int tv_info = 0x7f0901b0;

  /**
   * Worked example: tv_mh1 is 0x7f0901b7, entry 0x1b7, which is 439. tv_mh2 and tv_mh3 are the
   * next two entries, 440 and 441.
   */
  public static final int tv_mh1 = 0x7f0901b7;

  public static final int tv_mh2 = 0x7f0901b8;

  public static final int tv_mh3 = 0x7f0901b9;

  public static final int tv_name = 0x7f0901bb;

  public static final int tv_path = 0x7f0901c1;

  public static final int tv_pic_number = 0x7f0901c2;

  public static final int tv_ready_only = 0x7f0901cb;

  public static final int tv_remove_all = 0x7f0901ce;

  public static final int tv_selected_info = 0x7f0901d1;

  public static final int tv_selected_label = 0x7f0901d2;

  public static final int tv_size = 0x7f0901d3;

  public static final int tv_tips = 0x7f0901d7;

  public static final int tv_title = 0x7f0901d8;

  public static final int uniform = 0x7f0901e1;

  public static final int unlabeled = 0x7f0901e2;

  public static final int up = 0x7f0901e3;

  public static final int v_cover = 0x7f0901e6;

  public static final int v_line = 0x7f0901e9;

  public static final int v_line2 = 0x7f0901ea;

  public static final int view_offset_helper = 0x7f0901f4;

  public static final int visible = 0x7f0901f5;

  public static final int vp_images = 0x7f0901f6;

  public static final int webView = 0x7f0901f7;

  public static final int wrap_content = 0x7f0901fa;

  /**
   * wv_date through wv_year take the eight consecutive entries 0x1fb to 0x202 in name order. That
   * is why wv_millisecond (0x1fe) comes before wv_minute (0x1ff).
   */
  public static final int wv_date = 0x7f0901fb;

  public static final int wv_hour = 0x7f0901fc;

  public static final int wv_item = 0x7f0901fd;

  public static final int wv_millisecond = 0x7f0901fe;

  public static final int wv_minute = 0x7f0901ff;

  public static final int wv_month = 0x7f090200;

  public static final int wv_second = 0x7f090201;

  /**
   * Last and highest value in the class, entry 0x202, which is 514; every field above holds a
   * smaller ID.
   */
  public static final int wv_year = 0x7f090202;

  /**
   * Private and empty, so no instance can exist and every ID is read through the class name.
   */
  private R$id() {
  }
}
