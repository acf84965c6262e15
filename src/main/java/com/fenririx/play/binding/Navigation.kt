package com.fenririx.play.binding

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController

fun Fragment.navigateTo(destinationId: Int) {
    // Any exception here, such as no NavController found or an unknown destination, is swallowed,
    // so the call silently does nothing. The helpers below behave the same way.
    try {
        findNavController().navigate(destinationId)
    } catch (e: Exception) {
    }
}

fun Fragment.navigateToWithArgs(destinationId: Int, args: Bundle?) {
    try {
        findNavController().navigate(destinationId, args)
    } catch (e: Exception) {
    }
}

fun Fragment.navigateWithOptions(destinationId: Int, args: Bundle?, options: NavOptions?) {
    try {
        findNavController().navigate(destinationId, args, options)
    } catch (e: Exception) {
    }
}

fun Fragment.popBackStack2() {
    try {
        findNavController().popBackStack()
    } catch (e: Exception) {
    }
}

fun Fragment.navigateUp2() {
    try {
        findNavController().navigateUp()
    } catch (e: Exception) {
    }
}
