package sollaro

// Read-only set of preference values, looked up by [Key].
abstract class Preferences {
	abstract operator fun <T> get(key: Key<T>): T?

	abstract fun asMap(): Map<Key<*>, Any>

	class Key<T>(
		val name: String
	) {
		override fun equals(other: Any?) = other is Key<*> && name == other.name

		override fun hashCode() = name.hashCode()

		override fun toString() = name
	}

	@Suppress("UNUSED")
	class KeyType<T>
}
