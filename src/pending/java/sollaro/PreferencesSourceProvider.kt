package sollaro

import storage.datastore.DataStoreFileProvider
import java.io.File
import java.security.cert.X509Certificate

// Kind 0 yields the preferences file, any other kind the peer certificates of a connection.
internal class PreferencesSourceProvider(
	private val source: Any,
	private val kind: Int
) : () -> Any {
	override fun invoke(): Any = when(kind) {
		0 -> {
			val file = (source as DataStoreFileProvider).invoke() as File
			check(file.extension == "preferences_pb") {
				"File extension for file: " + file +
				" does not match required extension for Preferences file: " +
				"preferences_pb"
			}
			file
		}
		else -> (source as lf.i_2).d!!.a().map { it as X509Certificate }
	}
}
