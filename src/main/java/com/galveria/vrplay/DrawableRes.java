/*
 * Groups named int values under drawable names, read as static fields through the class name.
 */
package com.galveria.vrplay;

 /**
  * Fields are not final, so they cannot serve as switch labels and each read returns whatever
  * value is currently assigned.
  */
 public abstract class  DrawableRes  {
	public static int account_warn = 2131230840;
	public static int avatar = 2131230841;
	public static int avatar_not_login = 2131230842;
	public static int btn_close = 2131230849;
	public static int btn_more = 2131230850;
	/**
	 * DrawableRes.btn_play (2131230851) and IdRes.btn_play (2131361910) share a name but differ in
	 * value, so code must name the class to read the right one.
	 */
	public static int btn_play = 2131230851;
	public static int btn_refresh = 2131230856;
	public static int btn_refresh_black = 2131230857;
	public static int btn_return = 2131230858;
	public static int content_box = 2131230859;
	public static int focusbg = 2131230944;
	public static int gradient = 2131230945;
	public static int ic_album_demo = 2131230946;
	public static int ic_appshop = 2131230947;
	public static int ic_appvideo = 2131230948;
	public static int ic_launcher_background = 2131230959;
	public static int ic_launcher_foreground = 2131230960;
	public static int ic_launcher_round = 2131230961;
	public static int ic_manage = 2131230965;
	public static int ic_retry = 2131230970;
	public static int indicator_bg = 2131230973;
	public static int indicator_bg2 = 2131230974;
	public static int notcontent = 2131231034;
	public static int rates = 2131231048;
	public static int shape_transparent = 2131231049;
	public static int sky = 2131231051;
	public static int tab_bg = 2131231052;
	public static int tab_gb2 = 2131231053;
	public static int tab_gb3 = 2131231054;

}
