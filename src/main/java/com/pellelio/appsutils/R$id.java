package com.pellelio.appsutils;

public final class R$id {

    /**
     *  Prevents instantiation; the class only holds resource id constants.
     */
    private R$id() { }

    /**{{{@link #Both}}} constant */
    public static final int Both = 0x7f080001;

    /**{{{@link #Butt}}} constant */
    public static final int Butt = 0x7f080002;

    /**{{{@link #CCW}}} constant */
    public static final int CCW = 0x7f080006;

    /**{{{@link #CW}}} constant */
    public static final int CW = 0x7f080008;

    /**{{{@link #End}}} constant */
    public static final int End = 0x7f080009;

    /**{{{@link #None}}} constant */
    public static final int None = 0x7f080013;

    /**{{{@link #Percent}}} constant */
    public static final int Percent = 0x7f080014;

    /**{{{@link #Round}}} constant */
    public static final int Round = 0x7f080015;

    /**{{{@link #Square}}} constant */
    public static final int Square = 0x7f080019;

    /**{{{@link #Start}}} constant */
    public static final int Start = 0x7f08001a;

    /**{{{@link #Text}}} constant */
    public static final int Text = 0x7f08001b;

    /**{{{@link #Value}}} constant */
    public static final int Value = 0x7f08001c;

    /**{{{@link #action0}}} constant */
    public static final int action0 = 0x7f08001d;

    /**{{{@link #action_a}}} constant */
    public static final int action_a = 0x7f08001e;

    /**{{{@link #action_b}}} constant */
    public static final int action_b = 0x7f08001f;

    /**{{{@link #action_bar}}} constant */
    public static final int action_bar = 0x7f080020;

    /**{{{@link #action_bar_activity_content}}} constant */
    public static final int action_bar_activity_content = 0x7f080021;

    /**{{{@link #action_bar_container}}} constant */
    public static final int action_bar_container = 0x7f080022;

    /**{{{@link #action_bar_root}}} constant */
    public static final int action_bar_root = 0x7f080023;

    /**{{{@link #action_bar_spinner}}} constant */
    public static final int action_bar_spinner = 0x7f080024;

    /**{{{@link #action_bar_subtitle}}} constant */
    public static final int action_bar_subtitle = 0x7f080025;

    /**{{{@link #action_bar_title}}} constant */
    public static final int action_bar_title = 0x7f080026;

    /**{{{@link #action_container}}} constant */
    public static final int action_container = 0x7f080027;

    /**{{{@link #action_context_bar}}} constant */
    public static final int action_context_bar = 0x7f080028;

    /**{{{@link #action_divider}}} constant */
    public static final int action_divider = 0x7f080029;

    /**{{{@link #action_enable}}} constant */
    public static final int action_enable = 0x7f08002a;

    /**{{{@link #action_image}}} constant */
    public static final int action_image = 0x7f08002b;

    /**{{{@link #action_menu_divider}}} constant */
    public static final int action_menu_divider = 0x7f08002c;

    /**{{{@link #action_menu_presenter}}} constant */
    public static final int action_menu_presenter = 0x7f08002d;

    /**{{{@link #action_mode_bar}}} constant */
    public static final int action_mode_bar = 0x7f08002e;

    /**{{{@link #action_mode_bar_stub}}} constant */
    public static final int action_mode_bar_stub = 0x7f08002f;

    /**{{{@link #action_mode_close_button}}} constant */
    public static final int action_mode_close_button = 0x7f080030;

    /**{{{@link #action_text}}} constant */
    public static final int action_text = 0x7f080031;

    /**{{{@link #actions}}} constant */
    public static final int actions = 0x7f080032;

    /**{{{@link #activity_chooser_view_content}}} constant */
    public static final int activity_chooser_view_content = 0x7f080033;

    /**{{{@link #activity_desc}}} constant */
    public static final int activity_desc = 0x7f080034;

    /**{{{@link #activity_title}}} constant */
    public static final int activity_title = 0x7f080035;

    /**{{{@link #add}}} constant */
    public static final int add = 0x7f080036;

    /**{{{@link #adjust_height}}} constant */
    public static final int adjust_height = 0x7f08003b;

    /**{{{@link #adjust_width}}} constant */
    public static final int adjust_width = 0x7f08003c;

    /**{{{@link #alertTitle}}} constant */
    public static final int alertTitle = 0x7f08003d;

    /**{{{@link #arrow_down}}} constant */
    public static final int arrow_down = 0x7f080042;

    /**{{{@link #arrow_up}}} constant */
    public static final int arrow_up = 0x7f080043;

    /**{{{@link #artist_albums_textview}}} constant */
    public static final int artist_albums_textview = 0x7f080044;

    /**{{{@link #artist_name_textview}}} constant */
    public static final int artist_name_textview = 0x7f080045;

    /**{{{@link #async}}} constant */
    public static final int async = 0x7f080046;

    /**{{{@link #auto}}} constant */
    public static final int auto = 0x7f080047;

    /**{{{@link #bg_handle}}} constant */
    public static final int bg_handle = 0x7f08004a;

    /**{{{@link #blocking}}} constant */
    public static final int blocking = 0x7f08004e;

    /**{{{@link #bottom}}} constant */
    public static final int bottom = 0x7f08004f;

    /**{{{@link #buttonPanel}}} constant */
    public static final int buttonPanel = 0x7f08005a;

    /**{{{@link #button_gone}}} constant */
    public static final int button_gone = 0x7f08005b;

    /**{{{@link #button_remove}}} constant */
    public static final int button_remove = 0x7f08005c;

    /**{{{@link #cancel_action}}} constant */
    public static final int cancel_action = 0x7f080064;

    /**{{{@link #cancel_button}}} constant */
    public static final int cancel_button = 0x7f080065;

    /**{{{@link #checkbox}}} constant */
    public static final int checkbox = 0x7f08006e;

    /**{{{@link #chronometer}}} constant */
    public static final int chronometer = 0x7f080070;

    /**{{{@link #circleView}}} constant */
    public static final int circleView = 0x7f080071;

    /**{{{@link #clickRemove}}} constant */
    public static final int clickRemove = 0x7f080073;

    /**{{{@link #click_remove}}} constant */
    public static final int click_remove = 0x7f080074;

    /**{{{@link #color_picker_view}}} constant */
    public static final int color_picker_view = 0x7f08007f;

    /**{{{@link #container}}} constant */
    public static final int container = 0x7f080082;

    /**{{{@link #content}}} constant */
    public static final int content = 0x7f080083;

    /**{{{@link #contentPanel}}} constant */
    public static final int contentPanel = 0x7f080084;

    /**{{{@link #custom}}} constant */
    public static final int custom = 0x7f080085;

    /**{{{@link #customPanel}}} constant */
    public static final int customPanel = 0x7f080086;

    /**{{{@link #dark}}} constant */
    public static final int dark = 0x7f080087;

    /**{{{@link #decor_content_parent}}} constant */
    public static final int decor_content_parent = 0x7f080088;

    /**{{{@link #default_activity_button}}} constant */
    public static final int default_activity_button = 0x7f080089;

    /**{{{@link #done_button}}} constant */
    public static final int done_button = 0x7f0800a6;

    /**{{{@link #down}}} constant */
    public static final int down = 0x7f0800a7;

    /**{{{@link #drag_handle}}} constant */
    public static final int drag_handle = 0x7f0800a8;

    /**{{{@link #edit_query}}} constant */
    public static final int edit_query = 0x7f0800af;

    /**{{{@link #end}}} constant */
    public static final int end = 0x7f0800b4;

    /**{{{@link #end_padder}}} constant */
    public static final int end_padder = 0x7f0800b5;

    /**{{{@link #expand_activities_button}}} constant */
    public static final int expand_activities_button = 0x7f0800b6;

    /**{{{@link #expanded_menu}}} constant */
    public static final int expanded_menu = 0x7f0800b7;

    /**{{{@link #fab_expand_menu_button}}} constant */
    public static final int fab_expand_menu_button = 0x7f0800bb;

    /**{{{@link #fab_label}}} constant */
    public static final int fab_label = 0x7f0800bc;

    /**{{{@link #flingRemove}}} constant */
    public static final int flingRemove = 0x7f0800c2;

    /**{{{@link #forever}}} constant */
    public static final int forever = 0x7f0800c4;

    /**{{{@link #gripview}}} constant */
    public static final int gripview = 0x7f0800cf;

    /**{{{@link #group_divider}}} constant */
    public static final int group_divider = 0x7f0800d0;

    /**{{{@link #hex_val}}} constant */
    public static final int hex_val = 0x7f0800d4;

    /**{{{@link #home}}} constant */
    public static final int home = 0x7f0800d5;

    /**{{{@link #hybrid}}} constant */
    public static final int hybrid = 0x7f0800d7;

    /**{{{@link #icon}}} constant */
    public static final int icon = 0x7f0800d8;

    /**{{{@link #icon_group}}} constant */
    public static final int icon_group = 0x7f0800d9;

    /**{{{@link #icon_only}}} constant */
    public static final int icon_only = 0x7f0800da;

    /**{{{@link #image}}} constant */
    public static final int image = 0x7f0800dc;

    /**{{{@link #info}}} constant */
    public static final int info = 0x7f0800de;

    /**{{{@link #infoMessage}}} constant */
    public static final int infoMessage = 0x7f0800e1;

    /**{{{@link #italic}}} constant */
    public static final int italic = 0x7f0800e3;

    /**{{{@link #left}}} constant */
    public static final int left = 0x7f0800f7;

    /**{{{@link #left_bottom}}} constant */
    public static final int left_bottom = 0x7f0800f8;

    /**{{{@link #left_top}}} constant */
    public static final int left_top = 0x7f0800fa;

    /**{{{@link #light}}} constant */
    public static final int light = 0x7f0800fb;

    /**{{{@link #line1}}} constant */
    public static final int line1 = 0x7f0800fe;

    /**{{{@link #line3}}} constant */
    public static final int line3 = 0x7f0800ff;

    /**{{{@link #listMode}}} constant */
    public static final int listMode = 0x7f080100;

    /**{{{@link #list_item}}} constant */
    public static final int list_item = 0x7f080104;

    /**{{{@link #lv}}} constant */
    public static final int lv = 0x7f08010c;

    /**{{{@link #media_actions}}} constant */
    public static final int media_actions = 0x7f080116;

    /**{{{@link #message}}} constant */
    public static final int message = 0x7f080118;

    /**{{{@link #mini}}} constant */
    public static final int mini = 0x7f08011a;

    /**{{{@link #multiple_actions}}} constant */
    public static final int multiple_actions = 0x7f08011c;

    /**{{{@link #multiple_actions_down}}} constant */
    public static final int multiple_actions_down = 0x7f08011d;

    /**{{{@link #multiple_actions_left}}} constant */
    public static final int multiple_actions_left = 0x7f08011e;

    /**{{{@link #multiply}}} constant */
    public static final int multiply = 0x7f08011f;

    /**{{{@link #new_color_panel}}} constant */
    public static final int new_color_panel = 0x7f080126;

    /**{{{@link #none}}} constant */
    public static final int none = 0x7f080129;

    /**{{{@link #normal}}} constant */
    public static final int normal = 0x7f08012a;

    /**{{{@link #normal_plus}}} constant */
    public static final int normal_plus = 0x7f08012b;

    /**{{{@link #notification_background}}} constant */
    public static final int notification_background = 0x7f08012c;

    /**{{{@link #notification_main_column}}} constant */
    public static final int notification_main_column = 0x7f08012d;

    /**{{{@link #notification_main_column_container}}} constant */
    public static final int notification_main_column_container = 0x7f08012e;

    /**{{{@link #old_color_panel}}} constant */
    public static final int old_color_panel = 0x7f080132;

    /**{{{@link #onDown}}} constant */
    public static final int onDown = 0x7f080133;

    /**{{{@link #onLongPress}}} constant */
    public static final int onLongPress = 0x7f080134;

    /**{{{@link #onMove}}} constant */
    public static final int onMove = 0x7f080135;

    /**{{{@link #parentPanel}}} constant */
    public static final int parentPanel = 0x7f080139;

    /**{{{@link #pink_icon}}} constant */
    public static final int pink_icon = 0x7f08013b;

    /**{{{@link #progress_circular}}} constant */
    public static final int progress_circular = 0x7f08013d;

    /**{{{@link #progress_horizontal}}} constant */
    public static final int progress_horizontal = 0x7f08013e;

    /**{{{@link #radio}}} constant */
    public static final int radio = 0x7f080141;

    /**{{{@link #radioAppend}}} constant */
    public static final int radioAppend = 0x7f080142;

    /**{{{@link #radioGroup}}} constant */
    public static final int radioGroup = 0x7f080143;

    /**{{{@link #radioOverwrite}}} constant */
    public static final int radioOverwrite = 0x7f080144;

    /**{{{@link #right}}} constant */
    public static final int right = 0x7f08014d;

    /**{{{@link #right_bottom}}} constant */
    public static final int right_bottom = 0x7f08014e;

    /**{{{@link #right_icon}}} constant */
    public static final int right_icon = 0x7f08014f;

    /**{{{@link #right_labels}}} constant */
    public static final int right_labels = 0x7f080150;

    /**{{{@link #right_side}}} constant */
    public static final int right_side = 0x7f080151;

    /**{{{@link #right_top}}} constant */
    public static final int right_top = 0x7f080152;

    /**{{{@link #satellite}}} constant */
    public static final int satellite = 0x7f080157;

    /**{{{@link #save_button}}} constant */
    public static final int save_button = 0x7f08015a;

    /**{{{@link #screen}}} constant */
    public static final int screen = 0x7f08015d;

    /**{{{@link #scrollIndicatorDown}}} constant */
    public static final int scrollIndicatorDown = 0x7f08015f;

    /**{{{@link #scrollIndicatorUp}}} constant */
    public static final int scrollIndicatorUp = 0x7f080160;

    /**{{{@link #scrollView}}} constant */
    public static final int scrollView = 0x7f080161;

    /**{{{@link #search_badge}}} constant */
    public static final int search_badge = 0x7f080162;

    /**{{{@link #search_bar}}} constant */
    public static final int search_bar = 0x7f080163;

    /**{{{@link #search_button}}} constant */
    public static final int search_button = 0x7f080164;

    /**{{{@link #search_close_btn}}} constant */
    public static final int search_close_btn = 0x7f080165;

    /**{{{@link #search_edit_frame}}} constant */
    public static final int search_edit_frame = 0x7f080166;

    /**{{{@link #search_go_btn}}} constant */
    public static final int search_go_btn = 0x7f080167;

    /**{{{@link #search_mag_icon}}} constant */
    public static final int search_mag_icon = 0x7f080168;

    /**{{{@link #search_plate}}} constant */
    public static final int search_plate = 0x7f080169;

    /**{{{@link #search_src_text}}} constant */
    public static final int search_src_text = 0x7f08016a;

    /**{{{@link #search_voice_btn}}} constant */
    public static final int search_voice_btn = 0x7f08016b;

    /**{{{@link #section_div}}} constant */
    public static final int section_div = 0x7f08016c;

    /**{{{@link #seekBarPrefBarContainer}}} constant */
    public static final int seekBarPrefBarContainer = 0x7f08016e;

    /**{{{@link #seekBarPrefUnitsLeft}}} constant */
    public static final int seekBarPrefUnitsLeft = 0x7f08016f;

    /**{{{@link #seekBarPrefUnitsRight}}} constant */
    public static final int seekBarPrefUnitsRight = 0x7f080170;

    /**{{{@link #seekBarPrefValue}}} constant */
    public static final int seekBarPrefValue = 0x7f080171;

    /**{{{@link #select_dialog_listview}}} constant */
    public static final int select_dialog_listview = 0x7f080172;

    /**{{{@link #semi_transparent}}} constant */
    public static final int semi_transparent = 0x7f080173;

    /**{{{@link #setter}}} constant */
    public static final int setter = 0x7f080176;

    /**{{{@link #setter_drawable}}} constant */
    public static final int setter_drawable = 0x7f080177;

    /**{{{@link #shortcut}}} constant */
    public static final int shortcut = 0x7f08017b;

    /**{{{@link #spacer}}} constant */
    public static final int spacer = 0x7f080187;

    /**{{{@link #split_action_bar}}} constant */
    public static final int split_action_bar = 0x7f080189;

    /**{{{@link #src_atop}}} constant */
    public static final int src_atop = 0x7f08018d;

    /**{{{@link #src_in}}} constant */
    public static final int src_in = 0x7f08018e;

    /**{{{@link #src_over}}} constant */
    public static final int src_over = 0x7f08018f;

    /**{{{@link #standard}}} constant */
    public static final int standard = 0x7f080190;

    /**{{{@link #start}}} constant */
    public static final int start = 0x7f080191;

    /**{{{@link #status_bar_latest_event_content}}} constant */
    public static final int status_bar_latest_event_content = 0x7f080192;

    /**{{{@link #submenuarrow}}} constant */
    public static final int submenuarrow = 0x7f080193;

    /**{{{@link #submit_area}}} constant */
    public static final int submit_area = 0x7f080194;

    /**{{{@link #tabMode}}} constant */
    public static final int tabMode = 0x7f080195;

    /**{{{@link #tag_transition_group}}} constant */
    public static final int tag_transition_group = 0x7f08019d;

    /**{{{@link #tag_unhandled_key_event_manager}}} constant */
    public static final int tag_unhandled_key_event_manager = 0x7f08019e;

    /**{{{@link #tag_unhandled_key_listeners}}} constant */
    public static final int tag_unhandled_key_listeners = 0x7f08019f;

    /**{{{@link #terrain}}} constant */
    public static final int terrain = 0x7f0801a0;

    /**{{{@link #test_bed}}} constant */
    public static final int test_bed = 0x7f0801a1;

    /**{{{@link #text}}} constant */
    public static final int text = 0x7f0801a2;

    /**{{{@link #text2}}} constant */
    public static final int text2 = 0x7f0801a3;

    /**{{{@link #textSpacerNoButtons}}} constant */
    public static final int textSpacerNoButtons = 0x7f0801a6;

    /**{{{@link #textSpacerNoTitle}}} constant */
    public static final int textSpacerNoTitle = 0x7f0801a7;

    /**{{{@link #text_hex_wrapper}}} constant */
    public static final int text_hex_wrapper = 0x7f0801aa;

    /**{{{@link #time}}} constant */
    public static final int time = 0x7f0801ab;

    /**{{{@link #title}}} constant */
    public static final int title = 0x7f0801ac;

    /**{{{@link #titleDividerNoCustom}}} constant */
    public static final int titleDividerNoCustom = 0x7f0801ad;

    /**{{{@link #title_template}}} constant */
    public static final int title_template = 0x7f0801af;

    /**{{{@link #top}}} constant */
    public static final int top = 0x7f0801b3;

    /**{{{@link #topPanel}}} constant */
    public static final int topPanel = 0x7f0801b4;

    /**{{{@link #uniform}}} constant */
    public static final int uniform = 0x7f0801de;

    /**{{{@link #up}}} constant */
    public static final int up = 0x7f0801df;

    /**{{{@link #webview}}} constant */
    public static final int webview = 0x7f0801e5;

    /**{{{@link #wide}}} constant */
    public static final int wide = 0x7f0801e9;

    /**{{{@link #window}}} constant */
    public static final int window = 0x7f0801ea;

    /**{{{@link #wrap_content}}} constant */
    public static final int wrap_content = 0x7f0801fc;

}
