/*
 * Captures the MutableList<Long> generic type so Gson can rebuild stored timestamp lists.
 */
package com.fenririx.play

import com.google.gson.reflect.TypeToken

class RecordListTypeToken : TypeToken<MutableList<Long>>() {}
