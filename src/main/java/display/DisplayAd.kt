/*
 * Declares an empty display ad type, which can be cached like other ads.
 */
package display

class DisplayAd
