/*
 * A mutable holder pairing two typed results from one load; both fields stay null until set.
 */
package load;

/**
 * Two results of one background load.
 */
public class LoadResult<F, S> {
    private F first;
    private S second;

    public F getFirst() {
        return first;
    }

    public void setFirst(F first) {
        this.first = first;
    }

    public S getSecond() {
        return second;
    }

    public void setSecond(S second) {
        this.second = second;
    }
}
