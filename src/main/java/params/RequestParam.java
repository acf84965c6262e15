/*
 * Immutable name and value pair: both are fixed in the constructor and only read afterwards, and
 * neither is checked for null.
 */
package params;

/** One name=value pair of a signed request. */
public final class RequestParam {
    private final String name;
    private final String value;

    public RequestParam(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
