/*
 * A value type holding a non-null library name and version. Equality, hashing and text all use
 * both fields.
 */
package app.libinfo;

final class AutoLibraryVersion extends LibraryVersion {

  AutoLibraryVersion(String libraryName, String version) {
    // The name is checked before the version. A null throws NullPointerException that names the
    // missing field.
    if (libraryName == null) {
      throw new NullPointerException("Null libraryName");
    } else {
      this.libraryName = libraryName;
      if (version != null) {
        this.version = version;
      } else {
        throw new NullPointerException("Null version");
      }
    }
  }
  private final String libraryName;
  private final String version;

  @Override
  public String getLibraryName() {
    return libraryName;
  }

  @Override
  public String getVersion() {
    return version;
  }

  @Override
  public boolean equals(Object paramObject) {
    if (paramObject == this) {
      return true;
    }
    // Any LibraryVersion with equal name and version counts as equal, not only this class.
    if (paramObject instanceof LibraryVersion) {
      LibraryVersion lv = (LibraryVersion) paramObject;
      return (this.libraryName.equals(lv.getLibraryName()) && this.version.equals(lv.getVersion()));
    }
    return false;
  }

  @Override
  public int hashCode()
  {
    // XOR and multiplication mix both field hashes, so two equal instances of this class get the
    // same hash.
    return (libraryName.hashCode() ^ 0xF4243) * 1000003 ^ version.hashCode();
  }

  @Override
  public String toString()
  {
    return "LibraryVersion{libraryName=" + libraryName + ", version=" + version + "}";
  }
}
