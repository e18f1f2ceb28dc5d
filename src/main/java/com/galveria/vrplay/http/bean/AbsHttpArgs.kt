/*
 * Turns request arguments into a map by reflection. Each declared field of the concrete subclass
 * that holds a non-null value and whose type name lacks "Companion" becomes an entry of its name
 * and toString(). Entries are sorted by name in a TreeMap.
 */
package com.galveria.vrplay.http.bean

import java.io.Serializable
import java.lang.reflect.Field
import java.util.TreeMap

/**
 * @desc 网络请求HttpArgs
 */
abstract class AbsHttpArgs : Serializable {

    open fun convertToMap(): Map<String, String> {
        val map: MutableMap<String, String> = TreeMap()
        // declaredFields gives only the runtime class's own fields, not inherited ones.
        val fields = this::class.java.declaredFields
        var fieldsList: MutableList<Field>? = mutableListOf()

        for (field in fields) {
            field.isAccessible = true
            val value = field.get(this)
            if (null != value && !field.type.name.contains("Companion")) {
                fieldsList?.add(field)
            }
        }
        if (fieldsList?.isEmpty() == true) fieldsList = null

        fieldsList?.forEach {
            val key = it.name
            val value = it.get(this)!!
            map[key] = value.toString()
        }
        return map
    }
}
