package telemetry

/** One measurement; hasDetails asks for the device and SDK details to be sent with it. */
class ApsMetric(private val key: String, private val payload: Any, private val details: Boolean) {
    fun hasDetails() = details
    fun key() = key
    fun payload() = payload
}

class ApsEvent(val metric: ApsMetric)

class DeviceInfo(
    var os: String = "android",
    var dp: String? = null,
    var pcv: String? = null,
    var pc: String? = null,
    var ds: String? = null,
    var dt: String? = null,
    var ct: String? = null
)

class SdkInfo(var cv: String? = null)
