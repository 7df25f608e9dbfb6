package G;

public final class g_2 {

    /**
     * One step of a field-by-field hash: (hash + text.hashCode()) * multiplier.
     */
    public static int j(int hash, int multiplier, String text) {
        return (hash + text.hashCode()) * multiplier;
    }
}
