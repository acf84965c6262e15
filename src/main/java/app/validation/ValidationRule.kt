/*
 * Holds a Validator together with a variable name and a label id.
 */
package app.validation

internal class ValidationRule(
    val validator: Validator,
    val variableName: String,
    val labelId: String
)
