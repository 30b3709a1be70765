/*
 * Carries audio attribute values and applies the two builder settings that need newer platform
 * levels: capture policy and spatialization.
 */
package audio

import android.media.AudioAttributes

class AudioAttributesCompat(
    val usage: Int,
    val contentType: Int,
    val flags: Int,
    val allowedCapturePolicy: Int,
    val spatializationBehavior: Int
)

object AudioAttributesApi29 {
    fun setAllowedCapturePolicy(builder: AudioAttributes.Builder, policy: Int) {
        builder.setAllowedCapturePolicy(policy)
    }
}

object AudioAttributesApi32 {
    /**
     * setSpatializationBehavior exists only from API 32.
     */
    fun setSpatializationBehavior(builder: AudioAttributes.Builder, behavior: Int) {
        builder.setSpatializationBehavior(behavior)
    }
}
