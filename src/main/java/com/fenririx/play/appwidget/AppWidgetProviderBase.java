/*
 * Empty abstract base for widget provider classes; declares no members.
 */
package com.fenririx.play.appwidget;

public abstract class AppWidgetProviderBase {
}
