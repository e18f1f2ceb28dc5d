/*
 * Runs one deferred UI, lifecycle or release action on an untyped target. The action is chosen by
 * an integer kind from the companion constants. Callers build an instance with a target and a kind
 * and post it as a Runnable. run() then casts the target to the type that kind expects, so a
 * mismatched or null target fails with a cast exception only when it runs. The private extensions
 * at the top give library classes the short member names the branches call. Several of them reach
 * private fields or methods by string name through the util helpers. Any kind not listed falls to
 * the MotionTask branch.
 */
package app.dispatch

import analytics.EventAction
import analytics.EventDispatcher
import android.app.Activity
import android.os.Build
import android.os.Trace
import android.view.View
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.activity.l_2
import androidx.activity.n_2
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.h0_2
import com.galveria.vrplay.MainActivity
import com.galveria.vrplay.module.appshop.fragment.AppManagementFragment
import com.galveria.vrplay.module.login.fragment.LoginFragment
import com.google.android.exoplayer2.d0_2
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.google.android.exoplayer2.ui.StyledPlayerControlView
import com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView
import com.google.android.exoplayer2.z1_2
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout
import emoji.FontMetadataLoader
import item.ItemWrapper
import metadata.EmojiMetadata
import motion.MotionTask
import navigation.BackStackEntry
import reader.MetadataReader
import recreate.RecreateCallbacks
import recreate.RecreateReflection
import session.Session
import session.SessionQueue
import sheet.SideSheetTask
import state.Actions
import task.TaskRunnable
import app.ui.focus.ClearableInput
import app.ui.focus.ItemHolder
import typeface.TypefaceBuilders
import util.BufferFiles
import watch.StateWatcher
import android.graphics.SurfaceTexture
import android.os.Bundle
import android.view.Surface
import androidx.customview.widget.ViewDragHelper
import androidx.lifecycle.LifecycleRegistry
import androidx.savedstate.SavedStateRegistryController
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker
import util.callPrivate
import util.privateField
import util.setPrivateField

// The library members the merged kinds name, on the real API (private ones reached by name).
private fun CarouselLayoutManager.Z0() = requestLayout()
private fun LifecycleRegistry.e(event: Lifecycle.Event) = handleLifecycleEvent(event)
private val TextInputLayout.d: View get() = this
private fun ExoPlayer.b() = release()
private fun ExoPlayer.a0(surface: Surface?) = setVideoSurface(surface)
private fun HlsPlaylistTracker.i() = stop()
/**
 * The private method is named only by a string, so the compiler does not check that stopScrubbing
 * exists or takes a Boolean.
 */
private fun DefaultTimeBar.d(canceled: Boolean) {
    callPrivate("stopScrubbing", canceled)
}
private fun StyledPlayerControlView.m() = hide()
private fun SavedStateRegistryController.restore(state: Bundle?) = performRestore(state)
/**
 * Both surface properties read and write the view's private fields by string name; the release
 * branch clears them through these setters after releasing the objects they hold.
 */
private var SphericalGLSurfaceView.h: Surface?
    get() = privateField("surface")
    set(value) = setPrivateField("surface", value)
private var SphericalGLSurfaceView.g: SurfaceTexture?
    get() = privateField("surfaceTexture")
    set(value) = setPrivateField("surfaceTexture", value)
private val SphericalGLSurfaceView.a: List<*> get() = privateField("videoSurfaceListeners")
private val SideSheetBehavior<*>.i: ViewDragHelper? get() = privateField("viewDragHelper")
/**
 * True only while the helper is animating a view to its rest position (STATE_SETTLING), not while
 * idle or while the user is dragging.
 */
private fun ViewDragHelper.isSettling() = viewDragState == ViewDragHelper.STATE_SETTLING
private val SideSheetBehavior<*>.h get() = state
private fun SideSheetBehavior<*>.x(state: Int) {
    this.state = state
}

/**
 * target is declared nullable, but every branch casts it to a non-null type. A null target
 * therefore throws as soon as run() reaches the cast.
 */
class DispatchRunnable(
    val target: Any?,
    val kind: Int,
) : Runnable {

    override fun run() {
        when (kind) {
            kCarouselNotify -> (target as CarouselLayoutManager).Z0()
            kInvalidateOptionsMenu -> (target as ComponentActivity).invalidateOptionsMenu()
            // Runs the stored callback once and then clears it, so running this kind again without
            // a new callback does nothing.
            kLifecycleCheckState -> {
                val registry = target as l_2
                registry.b?.let {
                    it.run()
                    registry.b = null
                }
            }
            kLifecycleHandleLifecycleEvent -> n_2.a(target as n_2)
            // The two checks run in order. When b is 0, c is set and ON_PAUSE is dispatched. Then,
            // when a is 0 and c is set, including just now, ON_STOP is dispatched and d is set.
            // Example: a = 0 and b = 0 give ON_PAUSE then ON_STOP in one run; a = 1 and b = 0 give
            // only ON_PAUSE.
            kProcessLifecycleCheckState -> {
                val registry = target as h0_2
                if (registry.b == 0) {
                    registry.c = true
                    registry.f.e(Lifecycle.Event.ON_PAUSE)
                }
                if (registry.a == 0 && registry.c) {
                    registry.f.e(Lifecycle.Event.ON_STOP)
                    registry.d = true
                }
            }
            kSetSelectedWithAnim -> (target as ClearableInput).setActive(true)
            // The popup state is read once and used for both the checked state and the stored
            // flag, so the two always agree.
            kItemPopShowChanged -> {
                val holder = target as ItemHolder
                val popupShowing = holder.textView.isPopupShowing
                holder.setChecked(popupShowing)
                holder.popupShowing = popupShowing
            }
            kLayoutCounter -> (target as TextInputLayout).d.requestLayout()
            // If focusView() returns null, nothing is focused.
            kDoPostResume -> {
                val activity = target as MainActivity
                activity.focusView()?.requestFocus()
            }
            // Each tab's width is the bar's width divided by the tab count, with integer division;
            // for example 1080 px over 4 tabs gives a 270 px indicator. A tab count of 0 throws
            // ArithmeticException.
            kUpdateUIWithOrientation -> {
                val fragment = target as AppManagementFragment
                fragment.savedTabIndex = fragment.binding.tabLayout.width / fragment.binding.tabLayout.tabCount
                val params = fragment.binding.indicator.layoutParams as FrameLayout.LayoutParams
                params.width = fragment.savedTabIndex!!
                fragment.binding.indicator.layoutParams = params
            }
            // Same per-tab width computation as the orientation branch, stored in tabWidth and
            // applied to the login indicator.
            kLoginTabsLayout -> {
                val fragment = target as LoginFragment
                fragment.tabWidth =
                    (fragment.binding.tabLayout as TabLayout).width / (fragment.binding.tabLayout as TabLayout).tabCount
                val params = (fragment.binding.indicator as View).layoutParams as FrameLayout.LayoutParams
                params.width = fragment.tabWidth!!
                (fragment.binding.indicator as View).layoutParams = params
            }
            kReleasePlayer -> (target as z1_2).b()
            kReleaseManifestFetcher -> (target as com.google.android.exoplayer2.source.hls.l_2).i()
            // An activity that is already finishing is left alone. Below API 28 the code first
            // tries to recreate through reflected ActivityThread members. This needs the
            // activity's token and main thread. It then registers RecreateCallbacks, posts one
            // task to the main handler, recreates, and posts a second task from finally so it is
            // queued even if recreating throws.
            kRecreateActivity -> {
                val activity = target as Activity
                if (!activity.isFinishing) {
                    val sdk = Build.VERSION.SDK_INT
                    if (sdk < 28) {
                        // On API 26 and 27 the reflected relaunch method replaces recreate(), so
                        // it must have been found for the reflective path to proceed.
                        val needsRelaunch = sdk == 26 || sdk == 27
                        val relaunch = RecreateReflection.relaunchMethod
                        // Besides that, at least one of the two reflected stop methods must exist;
                        // otherwise the code goes straight to the plain recreate() below.
                        if ((!needsRelaunch || relaunch != null) &&
                            (RecreateReflection.performStopMethod != null || RecreateReflection.performStopLegacyMethod != null)
                        ) {
                            try {
                                val token = RecreateReflection.tokenField.get(activity)
                                if (token != null) {
                                    val activityThread = RecreateReflection.mainThreadField.get(activity)
                                    if (activityThread != null) {
                                        val application = activity.application
                                        val callbacks = RecreateCallbacks(activity)
                                        application.registerActivityLifecycleCallbacks(callbacks)
                                        val handler = RecreateReflection.mainHandler
                                        handler.post(TaskRunnable(callbacks, 7, token, false))
                                        try {
                                            if (!needsRelaunch) {
                                                activity.recreate()
                                            } else {
                                                relaunch.invoke(activityThread, token, null, null, 0, false, null, null, false, false)
                                            }
                                        } finally {
                                            handler.post(TaskRunnable(application, 8, callbacks, false))
                                        }
                                        // Returning here skips the plain recreate() below. That
                                        // fallback is reached only when a reflected lookup is
                                        // missing, yields null, or throws.
                                        return
                                    }
                                }
                            } catch (e: Throwable) {
                                // fall back to a plain recreate()
                            }
                        }
                    }
                    activity.recreate()
                }
            }
            // Exits early when no callback is registered. The callback is read again under the
            // same lock before each report, and the reads use ?. because it can be null by then. A
            // result code other than 0 throws. That exception, a null typeface or buffer, or any
            // later failure is reported to x0 instead of y0. cleanUp runs on both paths.
            kTypefaceInit -> {
                val loader = target as FontMetadataLoader
                synchronized(loader.lock) {
                    if (loader.callback == null) {
                        return
                    }
                }
                try {
                    val font = loader.fetchFont()
                    val resultCode = font.resultCode
                    if (resultCode == 2) {
                        synchronized(loader.lock) {}
                    }
                    if (resultCode != 0) {
                        throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
                    }
                    val metadata = try {
                        // The trace sections are nested and each is closed in a finally, so begin
                        // and end calls stay paired even when building the typeface or reading
                        // metadata throws.
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        val typeface = TypefaceBuilders.impl.createFromFonts(loader.context, arrayOf(font), 0)
                        val buffer = BufferFiles.mapFile(loader.context, font.uri)
                        if (buffer == null || typeface == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create")
                            EmojiMetadata(typeface, MetadataReader.read(buffer))
                        } finally {
                            Trace.endSection()
                        }
                    } finally {
                        Trace.endSection()
                    }
                    synchronized(loader.lock) {
                        loader.callback?.y0(metadata)
                    }
                    loader.cleanUp()
                } catch (e: Throwable) {
                    synchronized(loader.lock) {
                        loader.callback?.x0(e)
                    }
                    loader.cleanUp()
                }
            }
            kDefaultTimeBarUpdate -> (target as DefaultTimeBar).d(false)
            kControllerFadeOut -> (target as StyledPlayerControlView).m()
            // Restores the saved bundle into the controller, then clears it so a second run passes
            // null instead of the same bundle.
            kNavigationRestoreState -> {
                val entry = target as BackStackEntry
                entry.stateHolder.controller.restore(entry.savedState)
                entry.savedState = null
            }
            kCursorStatePollRunnable -> (target as StateWatcher).update(true)
            // Listeners are given a null surface through a0 only when a surface exists. The
            // texture and surface are then released and both fields nulled, so a second run finds
            // nothing to release.
            kReleaseSphericalSurface -> {
                val surfaceView = target as SphericalGLSurfaceView
                val surface = surfaceView.h
                if (surface != null) {
                    for (listener in surfaceView.a) {
                        (listener as d0_2).a.a0(null)
                    }
                }
                surfaceView.g?.release()
                surface?.release()
                surfaceView.g = null
                surfaceView.h = null
            }
            // The event is sent first. Each holder is then marked released and, if it needs a
            // finished event, handed the flags it has built. Finally the holder list is cleared
            // and the whole set is marked released.
            kDispatcherRelease -> {
                val dispatcher = target as EventDispatcher
                dispatcher.send(dispatcher.eventTime(), 1028, EventAction(8))
                val listeners = dispatcher.listeners
                for (holder in listeners.entries) {
                    holder.released = true
                    if (holder.needsFinishedEvent) {
                        listeners.finishedEvent.invoke(holder.listener, holder.flagsBuilder.build())
                    }
                }
                listeners.entries.clear()
                listeners.released = true
            }
            // Clears busy before restoring the default action, then notifies the optional reset
            // listener last.
            kItemWrapperDoReset -> {
                val wrapper = target as ItemWrapper
                wrapper.busy = false
                wrapper.updateState(Actions.defaultAction)
                wrapper.resetListener?.onReset()
            }
            // The finished flag makes this run at most once per session. Later runs neither notify
            // the listener again nor touch the owner's active set.
            kBaselineDoExit -> {
                val session = target as Session
                if (!session.finished) {
                    session.listener?.onFinished(session.payload)
                    session.owner.activeSessions.remove(session)
                    session.finished = true
                }
            }
            kSessionProcessNext -> (target as SessionQueue).processNext(null)
            // pending is cleared first. With no drag helper, or one that is not settling, the
            // target state is set directly, but only when the current state is 2. While the helper
            // is settling, the change goes through task.applyState instead.
            kSideSheetDelayedOpen -> {
                val task = target as SideSheetTask
                task.pending = false
                val behavior = task.behavior as SideSheetBehavior<*>
                val helper = behavior.i
                if (helper == null || !helper.isSettling()) {
                    if (behavior.h == 2) behavior.x(task.targetState)
                } else {
                    task.applyState(task.targetState)
                }
            }
            else -> (target as MotionTask).start()
        }
    }

    /**
     * Kind codes 0 to 24, one per branch of run(); any other value takes the MotionTask branch.
     */
    companion object {
        const val kCarouselNotify = 0
        const val kInvalidateOptionsMenu = 1
        const val kLifecycleCheckState = 2
        const val kLifecycleHandleLifecycleEvent = 3
        const val kProcessLifecycleCheckState = 4
        const val kSetSelectedWithAnim = 5
        const val kItemPopShowChanged = 6
        const val kLayoutCounter = 7
        const val kDoPostResume = 8
        const val kUpdateUIWithOrientation = 9
        const val kLoginTabsLayout = 10
        const val kReleasePlayer = 11
        const val kReleaseManifestFetcher = 12
        const val kRecreateActivity = 13
        const val kTypefaceInit = 14
        const val kDefaultTimeBarUpdate = 15
        const val kControllerFadeOut = 16
        const val kNavigationRestoreState = 17
        const val kCursorStatePollRunnable = 18
        const val kReleaseSphericalSurface = 19
        const val kDispatcherRelease = 20
        const val kItemWrapperDoReset = 21
        const val kBaselineDoExit = 22
        const val kSessionProcessNext = 23
        const val kSideSheetDelayedOpen = 24
    }
}
