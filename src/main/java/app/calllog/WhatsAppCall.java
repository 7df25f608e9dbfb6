/*
 * Record of one tracked call with a uuid, direction, phone, contact name, start time and a
 * last-seen timestamp; phone, contactName and lastSeenMs can change after creation. equals and
 * hashCode cover all six fields.
 */
package app.calllog;

import base.HashCodes;
import kotlin.jvm.internal.Intrinsics;

public final class WhatsAppCall {
    public final String uuid;
    public final String direction;
    public String phone;
    public String contactName;
    public final long startedAtMs;
    /**
     * Set to the construction time, not to startedAtMs, so a new record's lastSeenMs can differ
     * from its start.
     */
    public long lastSeenMs;

    public WhatsAppCall(String uuid, String direction, String phone, String contactName, long startedAtMs) {
        long currentTimeMillis = System.currentTimeMillis();
        // contactName is checked for null before any field is set, so a null name throws; phone is
        // not checked.
        Intrinsics.checkNotNullParameter(contactName, "contactName");
        this.uuid = uuid;
        this.direction = direction;
        this.phone = phone;
        this.contactName = contactName;
        this.startedAtMs = startedAtMs;
        this.lastSeenMs = currentTimeMillis;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof WhatsAppCall)) {
            return false;
        }
        WhatsAppCall whatsAppCall = (WhatsAppCall) other;
        // lastSeenMs takes part, so two records of the same call stop being equal once their
        // lastSeenMs values differ.
        return Intrinsics.areEqual(this.uuid, whatsAppCall.uuid) && Intrinsics.areEqual(this.direction, whatsAppCall.direction) && Intrinsics.areEqual(this.phone, whatsAppCall.phone) && Intrinsics.areEqual(this.contactName, whatsAppCall.contactName) && this.startedAtMs == whatsAppCall.startedAtMs && this.lastSeenMs == whatsAppCall.lastSeenMs;
    }

    @Override
    public final int hashCode() {
        // uuid is dereferenced directly, so it must be non-null for hashCode to work.
        return Long.hashCode(this.lastSeenMs) + (Long.hashCode(this.startedAtMs) + HashCodes.combine(HashCodes.combine(HashCodes.combine(this.uuid.hashCode() * 31, 31, this.direction), 31, this.phone), 31, this.contactName)) * 31;
    }

    @Override
    public final String toString() {
        String uuid = this.uuid;
        String direction = this.direction;
        String phone = this.phone;
        String contactName = this.contactName;
        long lastSeenMs = this.lastSeenMs;
        return "WaCall(uuid=" + uuid + ", direction=" + direction + ", phone=" + phone + ", contactName=" + contactName + ", startedAtMs=" + this.startedAtMs + ", lastSeenMs=" + lastSeenMs + ")";
    }
}
