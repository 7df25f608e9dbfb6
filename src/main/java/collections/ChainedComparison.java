package collections;

import java.util.Comparator;

/* One step in a chain of comparisons; signum() gives the final result. */
public abstract class ChainedComparison
{

	/**
	 * EMPTY starts an open chain. LESS and GREATER are settled results built with -1 and 1.
	 */
	public static final OpenComparison EMPTY = new OpenComparison();
	public static final SettledComparison LESS = new SettledComparison(-1);
	public static final SettledComparison GREATER = new SettledComparison(1);

	public ChainedComparison()
	{
	}

	public abstract ChainedComparison compareInts(int i, int j);

	public abstract ChainedComparison compareWith(Object obj, Object obj1, Comparator comparator);

	public abstract ChainedComparison andBoolean(boolean flag, boolean flag1);

	public abstract ChainedComparison orBoolean(boolean flag, boolean flag1);

	public abstract int signum();
}
