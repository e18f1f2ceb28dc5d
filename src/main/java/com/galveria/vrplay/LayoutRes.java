/*
 * Groups named int values under layout names. Three of them are the layout ids that
 * DataBinderMapperImpl keys its lookup table on and returns from getLayoutId.
 */
package com.galveria.vrplay;

 /**
  * Fields are not final, which is why DataBinderMapperImpl copies the three activity ids into its
  * own final local numbers before it can switch on them.
  */
 public abstract class  LayoutRes  {
	/**
	 * activity_main, activity_test and activity_transparent are the only ids with an entry in
	 * DataBinderMapperImpl's table. Any other id here gets 0 from that lookup, and a null binding
	 * from both getDataBinder overloads.
	 */
	public static int activity_main = 2131558428;
	public static int activity_test = 2131558429;
	/**
	 * Reassigning one of these three after DataBinderMapperImpl's static block has run leaves its
	 * table keyed on the old value, so the new id would find no entry.
	 */
	public static int activity_transparent = 2131558430;
	public static int dialog_dual_options = 2131558449;
	public static int dialog_hint = 2131558450;
	public static int dialog_progress = 2131558451;
	public static int fragment_account_management = 2131558463;
	public static int fragment_app_content = 2131558464;
	public static int fragment_app_content2 = 2131558465;
	public static int fragment_app_detail = 2131558466;
	public static int fragment_app_installed = 2131558467;
	public static int fragment_app_management = 2131558468;
	public static int fragment_app_owned = 2131558469;
	public static int fragment_app_shop = 2131558470;
	public static int fragment_app_update = 2131558471;
	public static int fragment_app_viewpager = 2131558472;
	public static int fragment_login = 2131558473;
	public static int fragment_qr_code = 2131558474;
	public static int fragment_test = 2131558475;
	public static int fragment_text_input = 2131558476;
	public static int fragment_user_info = 2131558477;
	public static int fragment_video_content = 2131558478;
	public static int fragment_video_content2 = 2131558479;
	public static int fragment_video_detail = 2131558480;
	public static int fragment_video_shop = 2131558481;
	public static int home_state_no_content = 2131558482;
	public static int item_app_content_type1 = 2131558485;
	public static int item_app_content_type2 = 2131558486;
	public static int item_app_management = 2131558487;
	public static int item_blank_type = 2131558488;
	public static int item_menu = 2131558489;
	public static int item_preview = 2131558490;
	public static int item_section = 2131558491;
	public static int item_sys_app = 2131558492;
	public static int item_video_content_type1 = 2131558493;
	public static int item_video_content_type2 = 2131558494;
	public static int state_empty = 2131558567;
	public static int state_no_content = 2131558568;
	public static int view_controller = 2131558571;
	public static int view_load_more = 2131558572;
	public static int view_no_content = 2131558573;
	public static int view_no_login = 2131558574;

}
