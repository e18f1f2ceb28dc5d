/*
 * Wraps DefaultEmojiCompatConfig.create, which looks for a downloadable emoji font provider on the
 * device for the given context.
 */
package ce

import android.content.Context
import androidx.emoji2.text.DefaultEmojiCompatConfig

/** EmojiCompat's default config under the name the merged runnable (c1_2 kind 1) calls: B creates it, null without a font provider. */
object k_2 {
    @JvmStatic
    fun B(context: Context) = DefaultEmojiCompatConfig.create(context)
}
