/*
 * A mutable holder for one object reference, null until set.
 */
package refs;

public final class ObjectBox {
    public Object value;
}
