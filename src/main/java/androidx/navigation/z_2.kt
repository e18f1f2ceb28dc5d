package androidx.navigation

/** NavOptions from all its settings, in the order of NavOptions' own constructor (which is internal). */
fun z_2(
    singleTop: Boolean, restoreState: Boolean, popUpToId: Int, popUpToInclusive: Boolean, popUpToSaveState: Boolean,
    enterAnim: Int, exitAnim: Int, popEnterAnim: Int, popExitAnim: Int,
): NavOptions = NavOptions.Builder().setLaunchSingleTop(singleTop).setRestoreState(restoreState)
    .setPopUpTo(popUpToId, popUpToInclusive, popUpToSaveState).setEnterAnim(enterAnim).setExitAnim(exitAnim)
    .setPopEnterAnim(popEnterAnim).setPopExitAnim(popExitAnim).build()
