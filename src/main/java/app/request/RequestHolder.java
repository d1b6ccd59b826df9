/*
 * One untyped mutable slot; payload starts null.
 */
package app.request;

/** The request a remote call sends. */
public final class RequestHolder {
    public Object payload;
}
