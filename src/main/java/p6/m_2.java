package p6;

/**
 * A result: either a value, or a failure made by n_2.a.
 */
public final class m_2 {
    public static final a_2 b = new a_2();

    private m_2() {
    }

    /**
     * Returns the result as it is.
     */
    public static Object b(Object value) {
        return value;
    }

    /**
     * The companion of m_2.
     */
    public static final class a_2 {
        private a_2() {
        }
    }
}
