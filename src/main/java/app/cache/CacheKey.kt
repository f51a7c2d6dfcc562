package app.cache

/** The key of an entry in a DiskCache. */
interface CacheKey
