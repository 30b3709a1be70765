/*
 * Makes an object on demand; the result may be null.
 */
package factory

interface InstanceFactory {
    fun createInstance(): Any?
}
