package app.useragent;

import android.content.Context;

import p3.q_2;

public abstract class ComponentFactory {

    public interface Extractor {
        String extract(Object obj);
    }

    public static p3.c_2 createComponent(String name, String version) {
        return p3.c_2.l(UserAgentPart.of(name, version), UserAgentPart.class);
    }

    public static p3.c_2 createComponentWithExtractor(String name, Extractor extractor) {
        return p3.c_2.m(UserAgentPart.class).b(q_2.k(Context.class)).f(container -> createPart(name, extractor, container)).d();
    }

    private static UserAgentPart createPart(String name, Extractor extractor, p3.d container) {
        return UserAgentPart.of(name, extractor.extract((Context) container.a(Context.class)));
    }
}
