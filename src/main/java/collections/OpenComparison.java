package collections;

import java.util.Comparator;

/**
 * A chain that every step so far left equal: the first unequal step settles it.
 */
public final class OpenComparison extends ChainedComparison {

    private ChainedComparison settle(int result) {
        return result < 0 ? LESS : result > 0 ? GREATER : this;
    }

    @Override
    public final ChainedComparison compareInts(int i, int j) {
        return settle(Integer.compare(i, j));
    }

    @Override
    public final ChainedComparison compareWith(Object obj, Object obj1, Comparator comparator) {
        return settle(comparator.compare(obj, obj1));
    }

    /**
     * true orders before false.
     */
    @Override
    public final ChainedComparison andBoolean(boolean flag, boolean flag1) {
        return settle(Boolean.compare(flag1, flag));
    }

    /**
     * false orders before true.
     */
    @Override
    public final ChainedComparison orBoolean(boolean flag, boolean flag1) {
        return settle(Boolean.compare(flag, flag1));
    }

    @Override
    public final int signum() {
        return 0;
    }
}
