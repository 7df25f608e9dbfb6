package base;

public final class HashCodes {

    /**
     * One step of a field-by-field hash: (hash + text.hashCode()) * multiplier.
     */
    public static int combine(int hash, int multiplier, String text) {
        return (hash + text.hashCode()) * multiplier;
    }
}
