/*
 * Checks that TransparentActivity starts MainActivity as soon as it is set up and finishes only
 * after a full second of main-looper time: 999 ms leave it open, and one more millisecond finishes
 * it.
 */
package com.galveria.vrplay.module

import com.galveria.vrplay.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class TransparentActivityTest {

    @Test
    fun trampolineStartsMainActivityAndFinishesAfterOneSecond() {
        // setup runs create, start and resume, and by then the start of MainActivity has been
        // recorded on the shadow.
        val activity = Robolectric.buildActivity(TransparentActivity::class.java).setup().get()
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        ShadowLooper.idleMainLooper(999, TimeUnit.MILLISECONDS)
        assertFalse(activity.isFinishing)
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS)
        assertTrue(activity.isFinishing)
    }
}
