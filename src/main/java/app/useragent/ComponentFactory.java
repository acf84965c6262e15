/*
 * Builds Firebase components that add a UserAgentPart to the set collected for user-agent strings.
 * The fixed variant registers a name and version directly. The extractor variant declares a
 * required Context dependency, and when the container builds the part, it passes that Context to
 * the Extractor to get the version.
 */
package app.useragent;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

public abstract class ComponentFactory {

    public interface Extractor {
        String extract(Object obj);
    }

    public static Component createComponent(String name, String version) {
        return Component.intoSet(UserAgentPart.of(name, version), UserAgentPart.class);
    }

    public static Component createComponentWithExtractor(String name, Extractor extractor) {
        return Component.intoSetBuilder(UserAgentPart.class).add(Dependency.required(Context.class)).factory(container -> createPart(name, extractor, container)).build();
    }

    private static UserAgentPart createPart(String name, Extractor extractor, ComponentContainer container) {
        return UserAgentPart.of(name, extractor.extract((Context) container.get(Context.class)));
    }
}
