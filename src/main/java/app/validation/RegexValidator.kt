/*
 * Accepts input the regex matches in full, or empty input when allowed.
 */
package app.validation

internal class RegexValidator(private val regex: Regex, allowEmpty: Boolean) : Validator(allowEmpty) {
    override fun validate(input: String) = isEmptyAllowed() && input.isEmpty() || regex.matches(input)
}
