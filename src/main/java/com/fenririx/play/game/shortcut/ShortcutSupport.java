/*
 * Declares an abstract class that has no declared fields or methods.
 */
package com.fenririx.play.game.shortcut;

public abstract class ShortcutSupport {
}
