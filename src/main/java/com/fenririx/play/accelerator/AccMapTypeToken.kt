package com.fenririx.play.accelerator

import reflect.TypeHolder

/**
 * Supplies the map type that Gson.fromJson needs to read the click record.
 */
class AccMapTypeToken : TypeHolder<MutableMap<String, Long>>()
