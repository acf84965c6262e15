package app.libinfo;

import android.content.Context;

import t3.c_2;
import t3.q_2;

public abstract class VersionComponentFactory {

  public static c_2 constantComponent(String libraryName,
      String version) {
    return c_2
        .l(LibraryVersion.create(libraryName, version), LibraryVersion.class);
  }

  public static c_2 contextComponent(String libraryName,
      VersionExtractor extractor) {
    return c_2
        .m(LibraryVersion.class)
        .b(q_2.k(Context.class))
        .f(
            container ->
                LibraryVersion
                    .create(libraryName, extractor.extract(container.a(Context.class))))
        .d();
  }

  public interface VersionExtractor {

    String extract(Object context);
  }
}
