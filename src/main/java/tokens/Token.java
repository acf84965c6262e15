/*
 * Immutable pairing of a name with a long timestamp.
 */
package tokens;

public final class Token {

    final String name;
    final long timestamp;

    Token(String name1, long timestamp1) {
        name = name1;
        timestamp = timestamp1;
    }
}
