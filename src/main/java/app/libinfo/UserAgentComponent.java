/*
 * Builds a user agent string from "name/version" tokens joined by spaces. The Firebase component
 * from component() collects every LibraryVersion put into the set and formats them once at
 * construction. getUserAgent appends the ComponentRegistry's versions, formatted on each call.
 * Example: a/1.0 and b/2.0 give "a/1.0 b/2.0".
 */
package app.libinfo;

import java.util.Iterator;
import java.util.Set;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

public class UserAgentComponent implements UserAgentProvider {

  private final String baseUserAgent;
  private final ComponentRegistry componentRegistry;

  UserAgentComponent(Set<LibraryVersion> libraryVersions, ComponentRegistry registry) {
    this.baseUserAgent = formatLibraries(libraryVersions);
    this.componentRegistry = registry;
  }

  public static Component component() {
    return Component.builder(UserAgentProvider.class).add(Dependency.setOf(LibraryVersion.class))
        .factory(container ->
            new UserAgentComponent(container.setOf(LibraryVersion.class),
                ComponentRegistry.getInstance()))
        .build();
  }

  private static String formatLibraries(Set<LibraryVersion> libraries) {
    StringBuilder stringBuilder = new StringBuilder();
    // The explicit iterator lets the loop skip the trailing space after the last token. The set's
    // iteration order decides the token order.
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
      // With nothing registered, the base string is returned with no trailing space.
      return baseUserAgent;
    }
    return  baseUserAgent + " " + formatLibraries(componentRegistry.getRegisteredVersions());
  }
}
