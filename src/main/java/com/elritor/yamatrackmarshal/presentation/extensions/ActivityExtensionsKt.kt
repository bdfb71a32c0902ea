/*
 * Extension functions for AppCompatActivity that send the user to the launcher home screen, log an
 * error tagged with the activity's class, and hide the soft keyboard.
 */
@file:JvmName("ActivityExtensionsKt")

package com.elritor.yamatrackmarshal.presentation.extensions

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.inputmethod.InputMethodManager
import android.support.v7.app.AppCompatActivity

fun AppCompatActivity.goHome() {
    startActivity(Intent().apply {
        action = Intent.ACTION_MAIN
        addCategory(Intent.CATEGORY_HOME)
    })
}

fun AppCompatActivity.logError(mes: String) {
    Log.e(javaClass.simpleName, mes)
}

fun AppCompatActivity.hideKeyboard() {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // The flags value of 0 adds no extra conditions to the hide request.
    imm.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
}
