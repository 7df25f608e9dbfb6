/*
 * A media period's identity is its uid alone, so maps and lists match ids by uid. hashCode
 * delegates to the uid to stay consistent with equals.
 */
package media;

/**
 * Names one media period; equal when their uids are.
 */
public final class PeriodId {
    public final Object uid;

    public PeriodId(Object uid) {
        this.uid = uid;
    }

    @Override
    public final boolean equals(Object other) {
        return other instanceof PeriodId && ((PeriodId) other).uid.equals(this.uid);
    }

    @Override
    public final int hashCode() {
        return this.uid.hashCode();
    }
}
