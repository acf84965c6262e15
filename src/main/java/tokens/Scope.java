/*
 * Closeable singleton whose close releases DownloadDao.
 */
package tokens;

import java.io.Closeable;

public final class Scope
    implements Closeable
{
    static final Scope INSTANCE = new Scope();

    @Override
    public void close() {
        DownloadDao.release();
    }

    /**
     * Private, so INSTANCE is the only instance.
     */
    private Scope() {
    }
}
