/*
 * Builds a table from each AppType ordinal to a fixed case number: SYSTEM gets 1, LAUNCHER gets 2,
 * and any other constant stays 0.
 */
package com.galveria.vrplay;

import com.galveria.vrplay.module.main.model.AppType;

 public abstract class AppTypeSwitchMap {
	public static final int[] $SwitchMap$com$galveria$vrplay$module$main$model$AppType;

	static {
		// The array is sized from AppType.values(), so an added constant gets its own slot holding
		// 0. If SYSTEM or LAUNCHER is missing from AppType at run time, NoSuchFieldError skips
		// only that slot and the table is still built.
		int[] map = new int[AppType.values().length];
		try {
			map[AppType.SYSTEM.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			map[AppType.LAUNCHER.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		$SwitchMap$com$galveria$vrplay$module$main$model$AppType = map;
	}

}
