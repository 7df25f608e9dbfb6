package collections;

import java.util.Comparator;

/**
 * A chain whose result is known: later steps keep it.
 */
public final class SettledComparison extends ChainedComparison {
    public final int result;

    public SettledComparison(int result) {
        this.result = result;
    }

    @Override
    public final ChainedComparison compareInts(int i, int j) {
        return this;
    }

    @Override
    public final ChainedComparison compareWith(Object obj, Object obj1, Comparator comparator) {
        return this;
    }

    @Override
    public final ChainedComparison andBoolean(boolean flag, boolean flag1) {
        return this;
    }

    @Override
    public final ChainedComparison orBoolean(boolean flag, boolean flag1) {
        return this;
    }

    @Override
    public final int signum() {
        return this.result;
    }
}
