/*
 * An ad unit named by its key, and a callback for a finished load.
 */
package mediation

interface AdLoadCallback {
    fun onAdLoaded()
}

class AdUnit(val key: String)
