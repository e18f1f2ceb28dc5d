package com.chad.library.adapter4.smartfocus

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The root frame of the login and user-info dialogs. */
class AutoFocusFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs)
