package cache

class AdCache {
    /** Loaded ads by their unit's key. */
    val loadedAds = HashMap<String, Any>()
}
