/*
 * Top-level helpers that each look up the fragment's NavController and make one navigation call.
 * Every helper catches any Exception and drops it, so the caller gets no signal when the lookup or
 * the navigation fails.
 */
package com.fenririx.play.binding

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController

fun navigateTo(fragment: Fragment, destinationId: Int) {
    try {
        // findNavController throws when the fragment is not inside a navigation host; here that
        // failure is ignored like any other.
        fragment.findNavController().navigate(destinationId)
    } catch (e: Exception) {
    }
}

fun navigateToWithArgs(fragment: Fragment, destinationId: Int, args: Bundle?) {
    try {
        fragment.findNavController().navigate(destinationId, args)
    } catch (e: Exception) {
    }
}

fun navigateWithOptions(fragment: Fragment, destinationId: Int, args: Bundle?, options: NavOptions?) {
    try {
        fragment.findNavController().navigate(destinationId, args, options)
    } catch (e: Exception) {
    }
}

fun popNavBackStack(fragment: Fragment) {
    try {
        // The Boolean result of popBackStack is dropped, so callers cannot tell whether anything
        // was popped.
        fragment.findNavController().popBackStack()
    } catch (e: Exception) {
    }
}

fun navigateUpFrom(fragment: Fragment) {
    try {
        // As with popBackStack, navigateUp's Boolean result is dropped.
        fragment.findNavController().navigateUp()
    } catch (e: Exception) {
    }
}
