// Stand-in for Anko's org.jetbrains.anko.support.v4 intent helpers (Anko support-v4, no longer
// served), here on androidx Fragments: startActivity<T> and startActivityForResult<T>.
package org.jetbrains.anko.support.v4

import android.app.Activity
import androidx.fragment.app.Fragment
import org.jetbrains.anko.createIntent

inline fun <reified T : Activity> Fragment.startActivity(vararg params: Pair<String, Any?>) =
    startActivity(createIntent(requireActivity(), T::class.java, params))

/** The result comes back to this fragment's onActivityResult. */
inline fun <reified T : Activity> Fragment.startActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) =
    startActivityForResult(createIntent(requireActivity(), T::class.java, params), requestCode)
