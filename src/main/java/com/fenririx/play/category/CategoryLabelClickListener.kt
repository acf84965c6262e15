/*
 * Forwards each label passed to invoke to the receiver, which must be a CategoryViewModel.
 */
package com.fenririx.play.category

class CategoryLabelClickListener(private val receiver: Any) :
    Function1<CategoryLabel, Unit> {
    override fun invoke(label: CategoryLabel) = (receiver as CategoryViewModel).onCategoryLabelClick(label)
}
