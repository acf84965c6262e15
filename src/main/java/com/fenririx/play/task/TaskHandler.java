/*
 * Contract for a task handler with a boolean enable() check and a run() method that takes a Kotlin
 * Continuation, so callers invoke it as a suspending function.
 */
package com.fenririx.play.task;

import kotlin.coroutines.Continuation;

public interface TaskHandler {
    boolean enable();

    Object run(Continuation continuation);
}
