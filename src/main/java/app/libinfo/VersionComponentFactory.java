/*
 * Builds Firebase components that add a LibraryVersion to the set that UserAgentComponent reads.
 * constantComponent uses a fixed version. contextComponent computes the version from the Context
 * when the container builds it.
 */
package app.libinfo;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

public abstract class VersionComponentFactory {

  public static Component constantComponent(String libraryName,
      String version) {
    return Component
        .intoSet(LibraryVersion.create(libraryName, version), LibraryVersion.class);
  }

  public static Component contextComponent(String libraryName,
      VersionExtractor extractor) {
    // The extractor runs when the container builds the component. A null result makes
    // AutoLibraryVersion throw.
    return Component
        .intoSetBuilder(LibraryVersion.class)
        .add(Dependency.required(Context.class))
        .factory(
            container ->
                LibraryVersion
                    .create(libraryName, extractor.extract(container.get(Context.class))))
        .build();
  }

  public interface VersionExtractor {

    String extract(Object context);
  }
}
