// A small working stand-in for Anko's startActivity extension (org.jetbrains.anko), written from its
// callers (GraffitiActivity, TextActivity).
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import java.io.Serializable

/**
 * Starts activity T with the given extras (String, Int, Long, Boolean or Serializable; anything
 * else throws IllegalArgumentException). A non-Activity context adds FLAG_ACTIVITY_NEW_TASK.
 */
inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) {
    val intent = Intent(this, T::class.java)
    for ((key, value) in params) {
        // Anko also accepts Float, Double, Parcelable, Bundle, arrays and null values here, while
        // this stub throws IllegalArgumentException for them.
        when (value) {
            is String -> intent.putExtra(key, value)
            is Int -> intent.putExtra(key, value)
            is Long -> intent.putExtra(key, value)
            is Boolean -> intent.putExtra(key, value)
            is Serializable -> intent.putExtra(key, value)
            else -> throw IllegalArgumentException("Intent extra $key has unsupported type ${value?.javaClass?.name}")
        }
    }
    if (this !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(intent)
}
