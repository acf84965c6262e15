package com.fenririx.play.appwidget;

/**
 * Declares no members. Subclasses get only the type from it.
 */
public abstract class AppWidgetBaseProvider {
}
