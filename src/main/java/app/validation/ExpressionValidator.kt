/*
 * Accepts input when the supplied expression returns true, or when empty input is allowed.
 */
package app.validation

internal class ExpressionValidator(
    allowEmpty: Boolean,
    private val calculateExpression: () -> Boolean
) : Validator(allowEmpty) {
    /**
     * && binds tighter than ||, so allowed empty input passes without running the expression.
     */
    override fun validate(input: String) = isEmptyAllowed() && input.isEmpty() || calculateExpression() == true
}
