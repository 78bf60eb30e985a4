package b7;

/**
 * Null checks that name the value they reject.
 */
public final class i_2 {
    private i_2() {
    }

    /**
     * Rejects a null parameter.
     */
    public static void e(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }

    /**
     * Rejects a null value returned by an expression.
     */
    public static void d(Object value, String name) {
        if (value == null) {
            throw new NullPointerException(name + " must not be null");
        }
    }
}
