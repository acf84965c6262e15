/*
 * Wraps the factory of each named component so that building its instance is recorded as an
 * Android trace section labelled with the component name. Components whose name is null are passed
 * through unchanged.
 */
package app.tracing;

import android.os.Trace;

import com.google.firebase.components.ComponentRegistrar;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentRegistrarProcessor;

import java.util.ArrayList;
import java.util.List;

public class TraceRegistrar implements ComponentRegistrarProcessor {
    @Override
    public List processRegistrar(ComponentRegistrar componentRegistrar) {
        List componentList = new ArrayList();

        for (Component component : componentRegistrar.getComponents()) {
            String traceName = component.getName();
            if (null != traceName) {
                // The original is kept in a separate local because component is reassigned on the
                // next line, and a lambda can only capture an effectively final variable; this
                // copy holds the unwrapped factory that createWithTrace calls.
                Component tracedComponent = component;
                component = component.withFactory(input -> TraceRegistrar.createWithTrace(traceName, tracedComponent, input));
            }
            componentList.add(component);
        }

        return componentList;
    }

    private static Object createWithTrace(String traceName, Component component, ComponentContainer container) {
        // endSection sits in finally, so the section is closed even when the factory throws and
        // begin and end calls stay paired.
        try {
            Trace.beginSection(traceName);
            return component.getFactory().create(container);
        } finally {
            Trace.endSection();
        }
    }
}
