@file:JvmName("EmptyStringExt")

package com.elritor.yamatrackmarshal.domain.timezone

/**
 * Kotlin form of EmptyStringKt.emptyString: String.emptyString() is always "".
 */
fun String.Companion.emptyString(): String = EmptyStringKt.emptyString(this)
