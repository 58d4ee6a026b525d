/*
 * Copies the input preferences' entries into a new insertion-ordered mutable instance, runs the
 * edit block on that copy and returns it; the input must be MutablePreferences.
 */
package app.datastore.ops

import java.util.Collections
import java.util.LinkedHashMap

class CopyPreferencesLambda(private val block: suspend MutablePreferences.() -> Unit) : suspend (Preferences) -> Preferences {
    override suspend fun invoke(prefs: Preferences): Preferences {
        val map = Collections.unmodifiableMap((prefs as MutablePreferences).preferencesMap)
        val copy = MutablePreferences(LinkedHashMap(map), false)
        block(copy)
        return copy
    }
}
