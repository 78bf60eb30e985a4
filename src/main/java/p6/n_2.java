package p6;

/**
 * A failure result holding the throwable that caused it.
 */
public final class n_2 {
    public final Throwable exception;

    private n_2(Throwable exception) {
        this.exception = exception;
    }

    public static Object a(Throwable exception) {
        return new n_2(exception);
    }

    @Override
    public String toString() {
        return "Failure(" + exception + ")";
    }
}
