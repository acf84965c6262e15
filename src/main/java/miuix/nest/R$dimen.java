/*
 * Declares an empty public final class with no fields or methods.
 */
package miuix.nest;

public final class R$dimen {
}
