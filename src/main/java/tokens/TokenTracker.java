/*
 * Base tracker whose hooks do nothing by default. createToken always returns EMPTY_TOKEN, and
 * getRootToken returns ROOT_TOKEN.
 */
package tokens;

public class TokenTracker {
    static final DownloadTaskFinder ROOT_TOKEN;
    static final Token EMPTY_TOKEN;

    protected TokenTracker(Token token) {
        // Identity comparison, so the constructor accepts only the EMPTY_TOKEN instance itself;
        // any other token throws AssertionError.
        if (!(token == EMPTY_TOKEN)) {
            throw new AssertionError("nope");
        }
    }

    protected void onTokenCreated(Token token) {
    }

    protected Token createToken(String name, long l) {
        return EMPTY_TOKEN;
    }

    protected void onTokenNamed(String name, Token token) {
    }

    protected void onTokenAdded(DownloadTaskFinder finder) {
    }

    protected DownloadTaskFinder getRootToken() {
        return ROOT_TOKEN;
    }

    protected void onTokenRemoved(String name) {
    }

    protected void onReset() {
    }

    static {
        // 0x8000000000000000L is Long.MIN_VALUE, used as the timestamp of both shared constants.
        EMPTY_TOKEN = new Token("", 0x8000000000000000L);
        ROOT_TOKEN = new DownloadTaskFinder(0x8000000000000000L);
    }
}
