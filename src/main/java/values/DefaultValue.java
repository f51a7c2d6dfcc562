package values;

/** A plain default value that a lazy initializer ({@code R.LazyInitAction}, kind 6) hands out. */
public final class DefaultValue {
}
