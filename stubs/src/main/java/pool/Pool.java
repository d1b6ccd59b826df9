/* Stand-in for the Ocean Engine ad SDK's task pool (an ad service, not served here). */
package pool;

public final class Pool {
    public Pool(int id) {
    }
}
