package T2;

/**
 * An error for the Dart side: a code and a message.
 */
public class b_2 extends RuntimeException {
    public final String a;

    public b_2(String code, String message) {
        super(message);
        this.a = code;
    }
}
