package y6;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes a resource after use, keeping the throwable that ended the use.
 */
public final class a_2 {
    private a_2() {
    }

    public static void a(Closeable closeable, Throwable cause) throws IOException {
        if (closeable == null) {
            return;
        }
        if (cause == null) {
            closeable.close();
            return;
        }
        try {
            closeable.close();
        } catch (Throwable closeException) {
            cause.addSuppressed(closeException);
        }
    }
}
