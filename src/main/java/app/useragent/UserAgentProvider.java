/*
 * Builds the user-agent string from the UserAgentPart set that Firebase injects, plus any parts in
 * the shared ComponentRegistry. The injected set is formatted once in the constructor. Registry
 * parts are formatted on every getUserAgent call, so later additions appear.
 */
package app.useragent;

import java.util.Iterator;
import java.util.Set;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

public class UserAgentProvider implements UserAgent {
    private final String userAgentBase;
    private final ComponentRegistry registry;

    UserAgentProvider(Set<UserAgentPart> set, ComponentRegistry componentRegistry) {
        this.userAgentBase = formatComponents(set);
        this.registry = componentRegistry;
    }

    public static Component component() {
        return Component.builder(UserAgent.class).add(Dependency.setOf(UserAgentPart.class)).factory(container -> createComponent(container)).build();
    }

    private static UserAgent createComponent(ComponentContainer container) {
        return new UserAgentProvider(container.setOf(UserAgentPart.class), ComponentRegistry.getInstance());
    }

    /**
     * Joins parts as name/version separated by single spaces, so parts a 1 and b 2 give "a/1 b/2".
     * Order follows the set iterator, and an empty set gives an empty string.
     */
    private static String formatComponents(Set<UserAgentPart> set) {
        StringBuilder builder = new StringBuilder();
        Iterator<UserAgentPart> iterator = set.iterator();
        while (iterator.hasNext()) {
            UserAgentPart part = iterator.next();
            builder.append(part.getName());
            builder.append('/');
            builder.append(part.getVersion());
            if (iterator.hasNext()) {
                builder.append(' ');
            }
        }
        return builder.toString();
    }

    @Override
    public String getUserAgent() {
        // With no registry parts, the cached base is returned unchanged, which avoids a trailing
        // space.
        if (this.registry.getComponents().isEmpty()) {
            return this.userAgentBase;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(this.userAgentBase);
        builder.append(' ');
        builder.append(formatComponents(this.registry.getComponents()));
        return builder.toString();
    }
}
