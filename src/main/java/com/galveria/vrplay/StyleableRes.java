/*
 * Names the positions of entries in the DownloadProgressButton array below. Each index field
 * selects one element, so DownloadProgressButton_radius, which is 4, reads the fifth entry.
 */
package com.galveria.vrplay;

 public abstract class  StyleableRes  {
	public static int DownloadProgressButton_animation_duration = 0;
	public static int DownloadProgressButton_backgroud_color = 1;
	public static int DownloadProgressButton_backgroud_second_color = 2;
	public static int DownloadProgressButton_backgroud_strokeWidth = 3;
	public static int DownloadProgressButton_radius = 4;
	public static int DownloadProgressButton_text_color = 5;
	public static int DownloadProgressButton_text_covercolor = 6;
	public static int DownloadProgressButton_text_downing = 7;
	public static int DownloadProgressButton_text_finish = 8;
	public static int DownloadProgressButton_text_normal = 9;
	public static int DownloadProgressButton_text_pause = 10;
	
		/**
		 * The array has eleven entries, matching the index fields 0 to 10 above. Reordering the
		 * array without renumbering those fields makes each index read a different entry.
		 */
		public static int[] DownloadProgressButton = new int[] {
		2130968636,
		2130968657,
		2130968658,
		2130968659,
		2130969534,
		2130969847,
		2130969848,
		2130969849,
		2130969850,
		2130969851,
		2130969852
	};

}
