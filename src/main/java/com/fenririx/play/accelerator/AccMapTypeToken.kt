/*
 * Captures the generic type MutableMap<String, Long> so Gson can see it despite erasure.
 */
package com.fenririx.play.accelerator

import com.google.gson.reflect.TypeToken

/**
 * Subclassing keeps the type arguments in the superclass signature, where TypeToken reads them.
 */
class AccMapTypeToken : TypeToken<MutableMap<String, Long>>()
