/*
 * Gives Gson the generic map type from text keys to long values, for parsing.
 */
package com.fenririx.play.accelerator

import com.google.gson.reflect.TypeToken

class AcceleratorMapTypeToken : TypeToken<Map<String, Long>>()
