/*
 * Declares an empty abstract base type with no members or behaviour.
 */
package com.fenririx.play.firebase;

public abstract class FirebaseMessageHandlerBase {
}
