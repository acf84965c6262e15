/*
 * Empty abstract base class that declares only a public no-argument constructor.
 */
package com.fenririx.play.firebase;

public abstract class FirebaseBase {
    public FirebaseBase() {
    }
}
