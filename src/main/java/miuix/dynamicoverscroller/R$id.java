/*
 * Declares an empty public final class with no fields or methods.
 */
package miuix.dynamicoverscroller;

public final class R$id {
}
