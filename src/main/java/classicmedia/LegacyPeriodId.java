package classicmedia;

/**
 * Names one media period of the legacy engine; equal when their uids are.
 */
public final class LegacyPeriodId {
    public final Object uid;

    public LegacyPeriodId(Object uid) {
        this.uid = uid;
    }

    @Override
    public final boolean equals(Object other) {
        return other instanceof LegacyPeriodId && ((LegacyPeriodId) other).uid.equals(this.uid);
    }

    @Override
    public final int hashCode() {
        return this.uid.hashCode();
    }
}
