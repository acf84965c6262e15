/*
 * Empty abstract base class with no members; it cannot be instantiated directly.
 */
package com.fenririx.play.game;

public abstract class GameBase {
}
