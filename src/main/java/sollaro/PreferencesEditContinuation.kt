package sollaro

// Copies [prefs] into a mutable instance and applies [transform] to it.
internal suspend fun edit(
	prefs: Preferences,
	transform: suspend (MutablePreferences) -> Unit
): MutablePreferences {
	val mutablePreferences = MutablePreferences(
		prefs.asMap().toMutableMap(),
		false
	)
	transform(mutablePreferences)
	return mutablePreferences
}
