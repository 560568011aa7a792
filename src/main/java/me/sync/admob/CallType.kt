/*
 * Builds a reflection-based text dump of an object's own fields.
 */
package me.sync.admob

/**
 * Debug formatting of an object: its class, then each declared field as `name = value` on its own
 * line, prefixed by the given indent.
 */
internal object CallType {
    fun format(value: Any?, indent: String): String {
        if (value == null) {
            return "${indent}null"
        }
        // declaredFields covers only the object's own class, not its superclasses, and includes
        // static fields; a field that cannot be read prints as ?.
        val fields = value.javaClass.declaredFields.joinToString("\n") { field ->
            val fieldValue = runCatching {
                // Makes private fields readable; any failure here or in get is caught by
                // runCatching.
                field.isAccessible = true
                field.get(value)
            }.getOrElse { "?" }
            "$indent  ${field.name} = $fieldValue"
        }
        return "$indent${value.javaClass.name}\n$fields"
    }
}
