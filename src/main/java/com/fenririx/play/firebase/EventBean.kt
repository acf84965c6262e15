/*
 * Holds one analytics event name and its string parameters while the event waits to be reported.
 */
package com.fenririx.play.firebase

data class EventBean(val eventName: String, val params: MutableMap<String, String>)
