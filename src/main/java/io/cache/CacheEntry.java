/*
 * Serializable record of a cache key with its creation and expiry times.
 */
package io.cache;

import java.io.Serializable;

public final class CacheEntry implements Serializable {
    public long createdAt;
    public long expiresAt;
    public String key;
}
