package apsstate

import telemetry.DeviceInfo
import telemetry.SdkInfo

/** What the ad SDK knows of this device and of itself, sent with its telemetry. */
object ApsGlobals {
    var deviceInfo = DeviceInfo()
    var sdkInfo = SdkInfo()
    var av: String? = null
}
