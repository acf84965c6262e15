package app.useragent;

import java.util.Iterator;
import java.util.Set;

import p3.q_2;

public class UserAgentProvider implements UserAgent {
    private final String userAgentBase;
    private final ComponentRegistry registry;

    UserAgentProvider(Set<UserAgentPart> set, ComponentRegistry componentRegistry) {
        this.userAgentBase = formatComponents(set);
        this.registry = componentRegistry;
    }

    public static p3.c_2 component() {
        return p3.c_2.c(UserAgent.class).b(q_2.o(UserAgentPart.class)).f(container -> createComponent(container)).d();
    }

    private static UserAgent createComponent(p3.d container) {
        return new UserAgentProvider(container.c(UserAgentPart.class), ComponentRegistry.getInstance());
    }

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
