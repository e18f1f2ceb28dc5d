package ext

import android.view.View
import android.widget.ImageView
import com.zy.multistatepage.MultiStateContainer
import com.zy.multistatepage.MultiStatePage
import imaging.ImageLoader

/** Wraps this view in a MultiStateContainer, which takes its place. */
fun View.bindMultiState(): MultiStateContainer = MultiStatePage.bindMultiState(this)

/** Loads [url] into this view with Glide. */
fun ImageView.loadImage(url: String?) = ImageLoader.load(this, url)
