/*
 * Groups named int values under id names, read as static fields through the class name.
 */
package com.galveria.vrplay;

 /**
  * Because the fields are not final, they are not constant expressions. Code cannot use them as
  * switch case labels, and an assignment to any of them changes the value every later reader gets.
  * Entries are sorted by name, and along that order the values only rise. For example,
  * appContent2Fragment (2131361881) comes before appContentFragment (2131361882), since '2' sorts
  * before 'F'.
  */
 public abstract class  IdRes  {
	public static int appContent2Fragment = 2131361881;
	public static int appContentFragment = 2131361882;
	public static int appDetailFragment = 2131361883;
	public static int appViewPager = 2131361884;
	public static int appViewPagerFragment = 2131361885;
	public static int blur_view = 2131361899;
	/**
	 * Same name as DrawableRes.btn_play but a different value (2131361910 here, 2131230851 there).
	 * A static import of both would clash, so qualify the reference with the class.
	 */
	public static int btn_play = 2131361910;
	public static int btn_update = 2131361911;
	public static int cl_header = 2131361930;
	public static int cl_preview_large = 2131361931;
	public static int cl_section = 2131361932;
	public static int content = 2131361943;
	public static int controller = 2131361947;
	public static int cv = 2131361956;
	public static int cv_account = 2131361957;
	public static int cv_app = 2131361958;
	public static int cv_btn = 2131361959;
	public static int cv_cancel = 2131361960;
	/**
	 * cv_complete_account is its own entry, separate from the StringRes entries named
	 * complete_account and str_complete_account. Changing one leaves the others untouched.
	 */
	public static int cv_complete_account = 2131361961;
	public static int cv_confirm = 2131361962;
	public static int cv_edit = 2131361963;
	public static int cv_header_preview = 2131361964;
	public static int cv_icon = 2131361965;
	public static int cv_login = 2131361966;
	public static int cv_logout = 2131361967;
	public static int cv_open = 2131361968;
	public static int cv_play = 2131361969;
	public static int cv_reload = 2131361970;
	public static int dialog_layout = 2131361985;
	public static int et_email = 2131362017;
	public static int et_password = 2131362018;
	/**
	 * exo_pause and exo_play sit next to each other (2131362047, 2131362048), but exo_progress
	 * jumps to 2131362053, so these values are not a run that code could step through by adding
	 * one.
	 */
	public static int exo_pause = 2131362047;
	public static int exo_play = 2131362048;
	public static int exo_progress = 2131362053;
	public static int fl_cover = 2131362085;
	public static int fl_tabs = 2131362086;
	public static int focus_view = 2131362090;
	public static int fragmentContainerView = 2131362092;
	public static int fv_list = 2131362096;
	public static int guideline = 2131362106;
	public static int hint_text = 2131362110;
	public static int image_bg = 2131362122;
	public static int indicator = 2131362128;
	public static int iv_app = 2131362135;
	public static int iv_avatar = 2131362136;
	public static int iv_background = 2131362137;
	public static int iv_box = 2131362138;
	public static int iv_close = 2131362139;
	public static int iv_header_preview = 2131362140;
	public static int iv_icon = 2131362141;
	public static int iv_more = 2131362142;
	public static int iv_preview = 2131362143;
	public static int iv_preview_large = 2131362144;
	public static int iv_qr_code = 2131362145;
	public static int iv_rates = 2131362146;
	public static int iv_refresh = 2131362147;
	public static int iv_return = 2131362148;
	public static int ll_header = 2131362162;
	public static int ll_more = 2131362163;
	public static int ll_no_preview = 2131362164;
	public static int ll_userinfo = 2131362165;
	/**
	 * The three load_more entries hold consecutive values, 2131362167 to 2131362169, yet each is
	 * still read by its own name.
	 */
	public static int load_more_load_end_view = 2131362167;
	public static int load_more_load_fail_view = 2131362168;
	public static int load_more_loading_view = 2131362169;
	public static int loading_progress = 2131362170;
	public static int loading_text = 2131362171;
	public static int main = 2131362175;
	public static int menu = 2131362203;
	public static int nav_graph = 2131362239;
	public static int no_content = 2131362253;
	public static int no_login = 2131362254;
	public static int player_view = 2131362297;
	public static int progress_bar = 2131362302;
	public static int rv_apps = 2131362320;
	public static int rv_list = 2131362321;
	public static int sv_content = 2131362389;
	public static int tab = 2131362391;
	public static int tag_app_info = 2131362397;
	public static int tag_video_info = 2131362406;
	public static int tv_btn = 2131362450;
	public static int tv_button = 2131362451;
	public static int tv_button2 = 2131362452;
	public static int tv_button3 = 2131362453;
	public static int tv_date = 2131362454;
	public static int tv_desc = 2131362455;
	public static int tv_email = 2131362456;
	public static int tv_forget_password = 2131362459;
	public static int tv_header_desc = 2131362460;
	public static int tv_header_label = 2131362461;
	public static int tv_hint_date = 2131362462;
	public static int tv_hint_desc = 2131362463;
	public static int tv_hint_log = 2131362464;
	public static int tv_hint_no_preview = 2131362465;
	public static int tv_hint_size = 2131362466;
	public static int tv_hint_type = 2131362467;
	public static int tv_hint_ver = 2131362468;
	public static int tv_label = 2131362469;
	public static int tv_labels = 2131362470;
	public static int tv_log = 2131362472;
	public static int tv_login = 2131362473;
	public static int tv_more_detail = 2131362474;
	public static int tv_msg = 2131362475;
	public static int tv_name = 2131362476;
	public static int tv_prompt = 2131362477;
	public static int tv_qr_code_text = 2131362478;
	public static int tv_rates = 2131362479;
	public static int tv_size = 2131362481;
	public static int tv_text = 2131362482;
	public static int tv_title = 2131362483;
	public static int tv_type = 2131362484;
	public static int tv_username = 2131362485;
	public static int tv_ver = 2131362486;
	public static int tv_version = 2131362487;
	/**
	 * The 2 variants sort before their plain twins, as with the app entries above:
	 * videoContent2Fragment is 2131362499 and videoContentFragment is 2131362500.
	 */
	public static int videoContent2Fragment = 2131362499;
	public static int videoContentFragment = 2131362500;
	public static int videoDetailFragment = 2131362501;
	public static int videoViewPagerFragment = 2131362502;
	public static int vp = 2131362512;

}
