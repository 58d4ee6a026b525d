package app.datastore.ops

import java.util.concurrent.atomic.AtomicBoolean

/** A snapshot of preferences. */
abstract class Preferences

/** Preferences by key in preferencesMap, editable through set() until frozen is set. */
class MutablePreferences(@JvmField val preferencesMap: MutableMap<String, Any?>, startFrozen: Boolean) : Preferences() {
    @JvmField
    val frozen = AtomicBoolean(startFrozen)

    operator fun set(key: String, value: Any?) {
        check(!frozen.get()) { "The preferences are frozen" }
        preferencesMap[key] = value
    }
}
