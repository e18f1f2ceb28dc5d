/*
 * Wraps NavHostFragment.findNavController so that callers share one static entry point.
 */
package ce

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment

/** The NavController of a page in the shop's nav host. */
object NavExtensions {
    @JvmStatic
    fun findNavController(fragment: Fragment) = NavHostFragment.findNavController(fragment)
}
