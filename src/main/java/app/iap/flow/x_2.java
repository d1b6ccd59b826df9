package app.iap.flow;

/**
 * Store a purchase was made in.
 */
public enum x_2 {
    Unknown,
    Apple,
    Google,
    Horizon
}
