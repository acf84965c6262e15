/*
 * Declares an abstract shortcut type with no members, so it cannot be instantiated directly.
 */
package com.fenririx.play.game.shortcut;

public abstract class ShortcutIconLoader {
}
