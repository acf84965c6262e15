/*
 * Declares an empty public final class with no fields or methods.
 */
package miuix.graphics;

public final class R$color {
}
