package com.fenririx.play

import reflection.TypeCapture

class RecordListTypeToken : TypeCapture<MutableList<Long>>() {}
