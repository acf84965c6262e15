package app.libinfo;

import java.util.Iterator;
import java.util.Set;

import t3.c_2;
import t3.q_2;

public class UserAgentComponent implements UserAgentProvider {

  private final String baseUserAgent;
  private final ComponentRegistry componentRegistry;

  UserAgentComponent(Set<LibraryVersion> libraryVersions, ComponentRegistry registry) {
    this.baseUserAgent = formatLibraries(libraryVersions);
    this.componentRegistry = registry;
  }

  public static c_2 component() {
    return c_2.c(UserAgentProvider.class).b(q_2.o(LibraryVersion.class))
        .f(container ->
            new UserAgentComponent(container.b(LibraryVersion.class),
                ComponentRegistry.getInstance()))
        .d();
  }

  private static String formatLibraries(Set<LibraryVersion> libraries) {
    StringBuilder stringBuilder = new StringBuilder();
    for (Iterator<LibraryVersion> iterator = libraries.iterator(); iterator.hasNext(); ) {
      LibraryVersion libraryItem = iterator.next();
      stringBuilder.append(libraryItem.getLibraryName());
      stringBuilder.append('/');
      stringBuilder.append(libraryItem.getVersion());
      if (iterator.hasNext()) {
        stringBuilder.append(' ');
      }
    }
    return stringBuilder.toString();
  }

  @Override
  public String getUserAgent() {
    if (componentRegistry.getRegisteredVersions().isEmpty()) {
      return baseUserAgent;
    }
    return  baseUserAgent + " " + formatLibraries(componentRegistry.getRegisteredVersions());
  }
}
