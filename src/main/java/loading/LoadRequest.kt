package loading

import cache.AdCache
import mediation.AdUnit

/** An ad being loaded for a unit, and the cache it goes to once loaded. */
class LoadRequest(val cache: AdCache, val unit: AdUnit, val ad: Any)
