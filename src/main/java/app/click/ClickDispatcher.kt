/*
 * Routes clicks from many screens through one View.OnClickListener class: each instance pairs a
 * target object with an integer type, and onClick casts the target to the class that type expects
 * and runs that screen's handler. The handlers retry state pages, clear inputs, toggle password
 * masking, navigate up, launch an app, reload QR codes, run login form actions, and change player
 * track and settings state. The private extensions at the top map short names onto real API
 * members, and some reach the player control view's private fields and methods by name through
 * privateField and callPrivate. A type paired with the wrong target class fails with a
 * ClassCastException only when the view is clicked.
 */
package app.click

import android.text.method.PasswordTransformationMethod
import android.view.View
import action.Actions
import binding.TextInputBinding
import com.galveria.vrplay.IdRes
import com.galveria.vrplay.common.state.HomeStateError
import com.galveria.vrplay.common.state.HomeStateNetError
import com.galveria.vrplay.common.state.StateError
import com.galveria.vrplay.common.state.StateNetError
import com.galveria.vrplay.common.state.StateNotLogin
import com.galveria.vrplay.module.appshop.fragment.AppContent2Fragment
import com.galveria.vrplay.module.appshop.fragment.AppDetailFragment
import com.galveria.vrplay.module.appshop.fragment.AppManagementFragment
import com.galveria.vrplay.module.appshop.fragment.AppShopCallback
import com.galveria.vrplay.module.appshop.fragment.NoScrollViewPager
import com.galveria.vrplay.module.login.fragment.ActionForgetPassword
import com.galveria.vrplay.module.login.fragment.ActionLogin
import com.galveria.vrplay.module.login.fragment.CommonQrCodeTemplate
import com.galveria.vrplay.module.login.fragment.LoginFragment
import com.galveria.vrplay.module.login.fragment.QrCodeFragment
import com.galveria.vrplay.module.login.fragment.TextInputFragment
import com.galveria.vrplay.module.login.viewmodel.AccountManageVM
import com.galveria.vrplay.module.login.viewmodel.LoginVM
import com.galveria.vrplay.module.login.viewmodel.TextInputVM
import com.galveria.vrplay.test.DemoActivity
import com.google.android.exoplayer2.g0_2
import com.google.android.exoplayer2.ui.StyledPlayerControlView
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.tabs.TabLayout
import com.google.common.collect.x0_2
import com.zy.multistatepage.state.ErrorState
import app.ui.focus.ClearableInput
import app.ui.focus.ItemHolder
import app.ui.focus.PasswordToggleHolder
import item.ItemWrapper
import kotlin.jvm.internal.Ref
import media.FormatUtil
import media.PlaybackConstants
import navigation.NavigationHelper
import playerui.OverflowIds
import playerui.OverflowMenuController
import playerui.PlayerControlBinding
import playerui.PlayerControlHolder
import playerui.StringIds
import trackselection.TrackOverride
import trackselection.TrackOverrideMap
import trackselection.TrackSelectionBuilder
import util.AppLauncher
import util.Logger
import android.widget.PopupWindow
import androidx.lifecycle.ViewModel
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters
import util.callPrivate
import util.privateField

// The names the merged kinds read, on the real API (the control view's own fields reached by name).
/** The view models, read as the Lazy that holds them. */
private val ViewModel.value get() = this
/**
 * Tab helpers used by the login branch: g fetches a tab by index and gives null for an index
 * outside the tab count, f is the tab's owning TabLayout, and j selects a tab and moves its
 * indicator.
 */
private fun TabLayout.g(index: Int) = getTabAt(index)
private val TabLayout.Tab.f get() = parent
private fun TabLayout.j(tab: TabLayout.Tab, updateIndicator: Boolean) = selectTab(tab, updateIndicator)
private val TabLayout.Tab.g get() = view
private fun TextInputFragment.requireBinding() = binding
private val TextInputBinding.emailInput get() = etEmail
private val TextInputBinding.passwordInput get() = etPassword
private fun MaterialDatePicker<*>.f0() = dismiss()
/**
 * K is the player attached to the control view, or null when none is set; the track branches check
 * it before changing anything.
 */
private val StyledPlayerControlView.K get() = player
/**
 * J reads and Z replaces the whole TrackSelectionParameters object on the player, so a change is
 * made by building new parameters and setting them, never by editing the old ones.
 */
private fun g0_2.J() = trackSelectionParameters
private fun g0_2.Z(parameters: TrackSelectionParameters) {
   trackSelectionParameters = parameters
}
private val TrackSelectionParameters.trackOverrides get() = TrackOverrideMap(overrides)
private val TrackOverride.trackGroup get() = mediaTrackGroup
/**
 * Copies every format of the group into an array in index order, so formats[0] is the group's
 * first format.
 */
private val TrackGroup.formats get() = Array(length) { getFormat(it) }
/**
 * The settings adapter's subTexts array holds one entry per settings row, and the track branch
 * writes to entry 1.
 */
private val StyledPlayerControlView.x2: Any get() = privateField("settingsAdapter")
private val Any.settingValues: Array<String?> get() = privateField("subTexts")
private val StyledPlayerControlView.z2: PopupWindow get() = privateField("settingsWindow")
private val StyledPlayerControlView.y2: Any get() = privateField("playbackSpeedAdapter")
private val StyledPlayerControlView.D2: Any get() = privateField("audioTrackSelectionAdapter")
/**
 * Opens the control view's settings popup with the given adapter, anchored at the exo_settings
 * button.
 */
private fun StyledPlayerControlView.c(adapter: Any) = callPrivate("displaySettingsWindow", adapter, findViewById(com.google.android.exoplayer2.ui.R.id.exo_settings))

/**
 * Shared click listener: [type] selects which handler runs for [target].
 */
class ClickDispatcher(target: Any, type: Int) : View.OnClickListener {

   // Chooses the branch in onClick; any value outside 0 to 22 falls to the else branch, which
   // expects an ErrorState target.
   @JvmField
   val type: Int = type

   // Cast on each click to the class the chosen branch needs.
   @JvmField
   val target: Any = target

   override fun onClick(view: View) {
      when (type) {
         0 -> HomeStateError.onRetryClick(target as HomeStateError, view)
         1 -> HomeStateNetError.onRetryClick(target as HomeStateNetError, view)
         2 -> StateError.onRetryClick(target as StateError, view)
         3 -> StateNetError.onRetryClick(target as StateNetError, view)
         4 -> StateNotLogin.onRetryClick(target as StateNotLogin, view)
         5 -> {
            // Clears only when an EditText is attached, and calls onTextCleared after clearing so
            // the holder sees the empty text.
            val input = target as ClearableInput
            val editText = input.editText
            if (editText != null) {
               editText.text?.clear()
               input.onTextCleared()
            }
         }
         6 -> (target as ItemHolder).performAction()
         7 -> {
            val holder = target as PasswordToggleHolder
            val editText = holder.editText
            if (editText != null) {
               // The cursor end is saved before the transformation swap so it can be restored
               // afterwards; it is -1 when the field has no selection, which the later check
               // skips.
               val selectionEnd = editText.selectionEnd
               val current = holder.editText
               // Masked text becomes plain by removing the transformation; anything else,
               // including plain text, gets masked.
               if (current != null && current.transformationMethod is PasswordTransformationMethod) {
                  holder.editText!!.transformationMethod = null
               } else {
                  holder.editText!!.transformationMethod = PasswordTransformationMethod.getInstance()
               }

               if (selectionEnd >= 0) {
                  holder.editText!!.setSelection(selectionEnd)
               }

               holder.onToggled()
            }
         }
         8 -> NavigationHelper.findNavController(target as AppContent2Fragment).navigateUp()
         9 -> {
            try {
               // The target string is passed to the launcher, and any exception is logged under
               // the AppDetailFragment tag and not rethrown, so a failed launch only leaves a log
               // line.
               AppLauncher.launch(target as String)
            } catch (e: Exception) {
               Logger.error("AppDetailFragment", e.message)
            }
         }
         10 -> NavigationHelper.findNavController(target as AppDetailFragment).navigateUp()
         11 -> {
            val tabIndex = AppManagementFragment.tabIndexKey
            // The callback is read from the ref's element at click time, so whatever callback the
            // ref holds when the user clicks is the one cancelled.
            val ref = target as Ref.ObjectRef<*>
            (ref.element as AppShopCallback).onCancel()
         }
         12 -> ((target as CommonQrCodeTemplate).viewModel.value as AccountManageVM).loadLoginQrCode()
         13 -> ((target as QrCodeFragment).viewModel.value as LoginVM).getLoginQrCode()
         14 -> {
            val fragment = target as TextInputFragment
            // One listener serves both the forgot-password and login views, told apart by view id;
            // other ids do nothing.
            val id = view.id
            val forgetPasswordId = IdRes.tv_forget_password
            val viewModel = fragment.viewModel
            if (id == forgetPasswordId) {
               Logger.log(3, "TextInputFragment", "initView: forget password")
               (viewModel.value as TextInputVM).dispatch(ActionForgetPassword.INSTANCE)
               // Only when the parent is a LoginFragment does it switch the pager to page 0 and
               // select tab 0, so the tab strip matches the page shown.
               val loginFragment = fragment.getParentFragment() as? LoginFragment
               if (loginFragment != null) {
                  (loginFragment.requireBinding().viewPager as NoScrollViewPager).setCurrentItem(0)
                  // Select the first tab
                  val tab = (loginFragment.requireBinding().tabLayout as TabLayout).g(0)
                  if (tab != null) {
                     val tabLayout = tab.f
                     if (tabLayout == null) {
                        // A tab with no owning layout cannot be selected, so this branch throws
                        // rather than skipping.
                        throw IllegalArgumentException("Tab not attached to a TabLayout")
                     }
                     tabLayout.j(tab, true)
                  }
                  // The first tab is fetched again and its view takes focus once selection is
                  // done.
                  val firstTab = (loginFragment.requireBinding().tabLayout as TabLayout).g(0)
                  if (firstTab != null) {
                     val tabView = firstTab.g
                     tabView?.requestFocus()
                  }
               }
            } else if (id == IdRes.tv_login) {
               (viewModel.value as TextInputVM).dispatch(
                  ActionLogin(
                     (fragment.requireBinding() as TextInputBinding).emailInput.text.toString(),
                     (fragment.requireBinding() as TextInputBinding).passwordInput.text.toString()
                  )
               )
            }
         }
         15 -> (target as DemoActivity).onClick(view)
         16 -> {
            (target as MaterialDatePicker<*>).f0()
         }
         17 -> {
            val speeds = StyledPlayerControlView::class.java.getDeclaredField("PLAYBACK_SPEEDS").apply { isAccessible = true }.get(null)
            target as StyledPlayerControlView
         }
         18 -> {
            // Drop overrides of track type 1 and re-enable that type
            val controlView = (target as PlayerControlBinding).playerView
            val player = controlView.K
            if (player != null) {
               // The overrides are copied into a new HashMap, so removing entries never touches
               // the map inside the current parameters.
               val parameters = (player as g0_2).J()
               val overrides = parameters.trackOverrides.overrides
               val overrideMap = HashMap(overrides)
               val iterator = overrideMap.values.iterator()
               while (iterator.hasNext()) {
                  // Each override is classed by the MIME type of its group's first format; for
                  // example, an override whose first format maps to track type 1 is removed and
                  // all others are kept.
                  if (FormatUtil.getTrackType((iterator.next() as TrackOverride).trackGroup.formats[0].sampleMimeType) == 1) {
                     iterator.remove()
                  }
               }
               val trackOverrides = TrackOverrideMap(overrideMap)
               // Type 1 is also taken out of the copied disabled set, so that type is neither
               // forced by an override nor disabled.
               val disabledTypes = HashSet(parameters.disabledTrackTypes)
               disabledTypes.remove(1)
               val currentPlayer = controlView.K
               val apiLevel = PlaybackConstants.API_LEVEL
               // The builder starts from the current parameters, so every setting except overrides
               // and disabled types carries over unchanged.
               val builder = TrackSelectionBuilder(parameters)
               builder.trackOverrides = trackOverrides
               builder.setDisabledTrackTypes(disabledTypes)
               val newParameters = builder.build()
               (currentPlayer as g0_2).Z(newParameters)
               // After the new parameters are applied, settings row 1 shows the auto label and the
               // popup closes.
               val autoLabel = controlView.resources.getString(StringIds.exo_track_selection_auto)
               controlView.x2.settingValues[1] = autoLabel
               controlView.z2.dismiss()
            }
         }
         19 -> {
            val holder = target as PlayerControlHolder
            // The chosen row decides the next popup: index 0 opens the playback speed adapter,
            // index 1 the adapter in the audioTrackSelectionAdapter field, and any other index
            // closes the settings window.
            val index = holder.currentIndex()
            val controlView = holder.playerView
            if (index == 0) {
               controlView.c(controlView.y2)
            } else if (index == 1) {
               controlView.c(controlView.D2)
            } else {
               controlView.z2.dismiss()
            }
         }
         20 -> {
            // Add track type 3 to the disabled track types
            val controlView = (target as PlayerControlBinding).playerView
            val player = controlView.K
            // Unlike type 18, this leaves track overrides as they are and only adds type 3 to the
            // disabled types; nothing happens without a player.
            if (player != null) {
               val parameters = (player as g0_2).J()
               val currentPlayer = controlView.K
               val builder = TrackSelectionBuilder(parameters)
               val setBuilder = x0_2<Int>(4)
               val disabledTypes: Iterable<Int> = parameters.disabledTrackTypes
               if (setBuilder.d != null) {
                  for (trackType in disabledTypes) {
                     setBuilder.I_2(trackType)
                  }
               } else {
                  setBuilder.G(disabledTypes)
               }
               // The current disabled types go into setBuilder before 3 is added, so types that
               // were already disabled stay disabled in the built set.
               setBuilder.I_2(3)
               builder.setDisabledTrackTypes(setBuilder.J())
               val newParameters = builder.build()
               (currentPlayer as g0_2).Z(newParameters)
               controlView.z2.dismiss()
            }
         }
         21 -> {
            val controller = target as OverflowMenuController
            // The hide timer is reset on every click, even for a view id that matches neither
            // overflow button, and that click starts no animator.
            controller.resetHideTimer()
            if (view.id == OverflowIds.exo_overflow_show) {
               controller.showAnimator.start()
            } else if (view.id == OverflowIds.exo_overflow_hide) {
               controller.hideAnimator.start()
            }
         }
         22 -> {
            val item = target as ItemWrapper
            // Expand or collapse is dispatched first, then the controller, when one is set,
            // refreshes to show the new state.
            item.dispatchAction(Actions.expandOrCollapse)
            val controller = item.controller
            controller?.refresh()
         }
         else -> ErrorState.a(target as ErrorState, view)
      }
   }
}
