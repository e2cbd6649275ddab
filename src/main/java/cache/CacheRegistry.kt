/*
 * Keeps one CacheManager; reading cacheManager before init has run throws.
 */
package cache

/** Holds the app-wide CacheManager that VpnApp builds. */
object CacheRegistry {
    lateinit var cacheManager: CacheManager
        private set

    fun init(manager: CacheManager) {
        cacheManager = manager
    }
}
