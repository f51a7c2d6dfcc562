/*
 * Subtype of InstanceProvider that adds no members; DoubleCheckProvider.of takes it for caching.
 */
package app.injection;

import dependency.InstanceProvider;

public interface ScopedProvider<T> extends InstanceProvider<T> {
}
