/*
 * A mutable holder for one int that code can pass around and update by reference.
 */
package refs;

public final class IntBox {
    public int value;
}
