package sollaro

import H2.n_2
import androidx.datastore.core.DataStore
import kotlinx.coroutines.flow.Flow

/**
 * [DataStore] of [Preferences] backed by [store]; preferences returned from an update are frozen.
 */
internal class PreferencesDataStore(
	private val store: n_2<Preferences>
) : DataStore<Preferences> {

	override suspend fun updateData(transform: suspend (Preferences) -> Preferences): Preferences {
		return store.a { preferences ->
			val t = transform(preferences)
			val immutablePrefs = t as MutablePreferences
			immutablePrefs.frozen.set(true)
			t
		}
	}

	override val data: Flow<Preferences>
		get() = store.d
}
