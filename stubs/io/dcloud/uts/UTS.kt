// Stand-in for the Kotlin side of the app's script runtime, which no registry serves:
// only the members that this plug-in calls, written from its callers.
package io.dcloud.uts

import android.content.Context

/** The host sets the app context here before it calls the module. */
object UTSAndroid {
    var appContext: Context? = null
}

open class UTSJSONObject {
    private val values = LinkedHashMap<String, Any?>()

    fun set(key: String, value: Any?) {
        values[key] = value
    }

    /** A key that was set, else a property that a subclass declares: `object : UTSJSONObject() { var code = … }`. */
    operator fun get(key: String): Any? {
        if (values.containsKey(key)) return values[key]
        return generateSequence<Class<*>>(javaClass) { it.superclass }.takeWhile { it != UTSJSONObject::class.java }
            .firstNotNullOfOrNull { c -> c.declaredFields.find { it.name == key } }
            ?.apply { isAccessible = true }?.get(this)
    }
}

class UTSArray<E> : ArrayList<E>() {
    val length: Number get() = size

    operator fun get(index: Number): E = get(index.toInt())

    fun push(vararg items: E): Number {
        addAll(items)
        return size
    }

    companion object {
        fun <E> fromNative(list: List<E>): UTSArray<E> = UTSArray<E>().apply { addAll(list) }
    }
}

object console {
    fun log(vararg args: Any?) = println(args.joinToString(" "))
}

operator fun Number.compareTo(other: Number): Int = toDouble().compareTo(other.toDouble())

operator fun Number.inc(): Number = toDouble() + 1
