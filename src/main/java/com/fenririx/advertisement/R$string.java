/*
 * Declares an empty final class with no fields or methods.
 */
package com.fenririx.advertisement;

public final class R$string {
}
