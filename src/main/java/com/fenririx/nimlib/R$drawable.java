/*
 * Empty final class with no fields, methods or constructors.
 */
package com.fenririx.nimlib;

public final class R$drawable {
}
