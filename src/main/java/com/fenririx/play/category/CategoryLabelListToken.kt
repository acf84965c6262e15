package com.fenririx.play.category

import reflect.GenericType

/**
 * Supplies the generic List<CategoryLabel> type that parseResponse passes to Gson.
 */
class CategoryLabelListToken : GenericType<List<CategoryLabel>>()
