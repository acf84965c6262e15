/*
 * Declares an empty public final class with no fields or methods.
 */
package miuix.haptic;

public final class R$style {
}
