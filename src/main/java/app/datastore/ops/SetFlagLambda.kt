package app.datastore.ops

// Freezes the transformed preferences so they can no longer be edited.
class SetFlagLambda(private val block: suspend (Preferences) -> Preferences) : suspend (Preferences) -> Preferences {
    override suspend fun invoke(prefs: Preferences): Preferences {
        // The block must return MutablePreferences, or the cast below throws ClassCastException.
        val result = block(prefs)
        (result as MutablePreferences).frozen.set(true)
        return result
    }
}
