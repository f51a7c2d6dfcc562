package sollaro

import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean

// Preferences that an edit changes; [frozen] is set once the edit is over.
class MutablePreferences(
	private val preferencesMap: MutableMap<Preferences.Key<*>, Any>,
	startFrozen: Boolean
) : Preferences() {
	val frozen = AtomicBoolean(startFrozen)

	@Suppress("UNCHECKED_CAST")
	override fun <T> get(key: Preferences.Key<T>): T? = preferencesMap[key] as T?

	override fun asMap(): Map<Preferences.Key<*>, Any> = Collections.unmodifiableMap(preferencesMap)
}
