package fontstyle;

public final class Limiter {
    public Limiter(int id) {
    }
}
