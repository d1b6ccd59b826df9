/*
 * Unchecked, so it passes through methods without throws clauses, carrying code beside the
 * message.
 */
package T2;

/**
 * An error for the Dart side: a code and a message.
 */
public class FlutterError extends RuntimeException {
    public final String code;

    public FlutterError(String code, String message) {
        super(message);
        this.code = code;
    }
}
