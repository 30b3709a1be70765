package boundary

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy

object BoundaryCasts {
    /** A proxy of the interface whose calls go to the handler, or null for no handler. */
    fun castTo(type: Class<*>, handler: InvocationHandler?): Any? {
        if (handler == null) return null
        return Proxy.newProxyInstance(BoundaryCasts::class.java.classLoader, arrayOf(type), handler)
    }
}
