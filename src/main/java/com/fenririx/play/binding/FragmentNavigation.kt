/*
 * Extension functions on Fragment that forward navigate, pop and up actions to the fragment's
 * NavController. Each call sits in a try block that discards any exception, such as the
 * IllegalStateException that findNavController throws when no NavController is found, so a failed
 * call simply does nothing.
 */
package com.fenririx.play.binding

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController

fun Fragment.navigateTo(destinationId: Int) {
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

fun Fragment.navigateToWithOptions(destinationId: Int, args: Bundle?, navOptions: NavOptions?) {
    try {
        findNavController().navigate(destinationId, args, navOptions)
    } catch (e: Exception) {
    }
}

fun Fragment.popNavBackStack() {
    try {
        findNavController().popBackStack()
    } catch (e: Exception) {
    }
}

fun Fragment.navigateUpFrom() {
    try {
        findNavController().navigateUp()
    } catch (e: Exception) {
    }
}
