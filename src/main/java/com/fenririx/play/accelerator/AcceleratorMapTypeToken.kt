package com.fenririx.play.accelerator

import v5.a

/**
 * Supplies the generic map type that Gson needs to read the stored click record.
 */
class AcceleratorMapTypeToken : a<Map<String, Long>>()
