/*
 * Declares an empty final class with no fields or methods.
 */
package com.miui.zeus.monitor.crash;

public final class R$string {}
