/*
 * Gson type token that carries the generic List<CategoryLabel> type for deserializing label lists.
 */
package com.fenririx.play.category

import com.google.gson.reflect.TypeToken

class CategoryLabelListToken : TypeToken<List<CategoryLabel>>()
