/*
 * An abstract name and version pair. create returns an AutoLibraryVersion, which rejects null
 * arguments.
 */
package app.libinfo;

abstract class LibraryVersion {

  static LibraryVersion create(String name, String version) {
    return new AutoLibraryVersion(name, version);
  }

  abstract public String getLibraryName();

  abstract public String getVersion();
}
