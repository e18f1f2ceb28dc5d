/*
 * Shows nothing itself: every time it resumes, it opens MainActivity and then closes itself one
 * second later.
 */
package com.galveria.vrplay.module

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import com.galveria.vrplay.MainActivity
import com.galveria.vrplay.R
import com.galveria.vrplay.base.BaseActivity
import databinding.ActivityTransparentBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TransparentActivity : BaseActivity<ActivityTransparentBinding>(R.layout.activity_transparent) {
    override fun initViews() {
    }
    override fun onResume() {
        super.onResume()
        lifecycleScope.launch {
            startActivity(Intent(this@TransparentActivity,MainActivity::class.java))
            // lifecycleScope cancels this job when the activity is destroyed, so finish() is
            // skipped if the activity is already gone by then.
            delay(1000)
            finish()
        }
    }
}
