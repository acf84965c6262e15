/*
 * Empty abstract base declaring no members or behaviour.
 */
package com.fenririx.play.instant;

public abstract class InstantAppBase {
}
