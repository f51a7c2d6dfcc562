package app.inject;

/** Fetches the value that a provider wraps (CallbackAdapter.provide, kind 1). */
public interface ResultSource {
    Object fetch();
}
