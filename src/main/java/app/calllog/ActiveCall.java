/*
 * Holds the mutable state of one phone call being tracked: its identity, direction, channel and
 * number, the linked record (relType, relId, relName) and how it was matched, plus start time,
 * status, duration and end time. The constructor fills optional arguments from a bit mask and
 * always starts contactName empty, enrichScheduled false and endedAtMs null. equals, hashCode and
 * toString cover every field, so two instances compare equal only when all fifteen fields agree.
 */
package app.calllog;

import base.HashCodes;
import kotlin.jvm.internal.Intrinsics;

public final class ActiveCall {
    public final String uuid;
    public String direction;
    public final String channel;
    public String phone;
    public String contactName;
    public String relType;
    /**
     * Nullable boxed id where null means no linked record; equals and hashCode handle the null
     * case.
     */
    public Integer relId;
    public String relName;
    public String matchSource;
    public final long startedAtMs;
    public boolean sawOffhook;
    public String status;
    public int durationSeconds;
    public boolean enrichScheduled;
    /**
     * Null until an end time is set; hashCode counts null as 0.
     */
    public Long endedAtMs;

    /**
     * bulkOpen is a mask: each set bit replaces the matching argument with its default, and a
     * clear bit keeps the passed value. For example 0x1E0 sets bits 0x20, 0x40, 0x80 and 0x100, so
     * relType, relId and relName become null and matchSource becomes "unmatched" whatever was
     * passed.
     */
    public ActiveCall(String uuid, String direction, String channel, String phone, String relType, Integer relId, String relName, String matchSource, long startedAtMs, String status, int duration, int bulkOpen) {
        // Bits of bulkOpen select default values for the optional arguments
        startedAtMs = (bulkOpen & 0x200) != 0 ? System.currentTimeMillis() : startedAtMs;
        relType = (bulkOpen & 0x20) != 0 ? null : relType;
        relId = (bulkOpen & 0x40) != 0 ? null : relId;
        relName = (bulkOpen & 0x80) != 0 ? null : relName;
        matchSource = (bulkOpen & 0x100) != 0 ? "unmatched" : matchSource;
        // No argument feeds sawOffhook: it starts true when bit 0x400 is clear and false when it
        // is set.
        boolean sawOffhook = (bulkOpen & 0x400) == 0;
        // Bit 0x1000 forces the duration to 0; status has no mask bit and is always taken as
        // passed.
        duration = (bulkOpen & 0x1000) != 0 ? 0 : duration;
        
        // contactName is not a parameter, so every new call starts with an empty name rather than
        // null.
        String contactName = "";
        this.uuid = uuid;
        this.direction = direction;
        this.channel = channel;
        this.phone = phone;
        this.contactName = contactName;
        this.relType = relType;
        this.relId = relId;
        this.relName = relName;
        this.matchSource = matchSource;
        this.startedAtMs = startedAtMs;
        this.sawOffhook = sawOffhook;
        this.status = status;
        this.durationSeconds = duration;
        this.enrichScheduled = false;
        this.endedAtMs = null;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ActiveCall)) {
            return false;
        }
        ActiveCall activeCall = (ActiveCall) other;
        // Intrinsics.areEqual compares the nullable fields null-safely, so two null relIds count
        // as equal.
        return Intrinsics.areEqual(this.uuid, activeCall.uuid) && Intrinsics.areEqual(this.direction, activeCall.direction) && Intrinsics.areEqual(this.channel, activeCall.channel) && Intrinsics.areEqual(this.phone, activeCall.phone) && Intrinsics.areEqual(this.contactName, activeCall.contactName) && Intrinsics.areEqual(this.relType, activeCall.relType) && Intrinsics.areEqual(this.relId, activeCall.relId) && Intrinsics.areEqual(this.relName, activeCall.relName) && Intrinsics.areEqual(this.matchSource, activeCall.matchSource) && this.startedAtMs == activeCall.startedAtMs && this.sawOffhook == activeCall.sawOffhook && Intrinsics.areEqual(this.status, activeCall.status) && this.durationSeconds == activeCall.durationSeconds && this.enrichScheduled == activeCall.enrichScheduled && Intrinsics.areEqual(this.endedAtMs, activeCall.endedAtMs);
    }

    @Override
    public final int hashCode() {
        // uuid is dereferenced directly, so a null uuid makes hashCode throw; the nullable fields
        // below add 0 when null. Mutable fields such as status, durationSeconds and endedAtMs take
        // part, so the hash changes after an update and an instance must not be mutated while it
        // serves as a key in a hash-based set or map.
        int hash = HashCodes.combine(HashCodes.combine(HashCodes.combine(HashCodes.combine(this.uuid.hashCode() * 31, 31, this.direction), 31, this.channel), 31, this.phone), 31, this.contactName);
        String relType = this.relType;
        int hash1 = (hash + (relType == null ? 0 : relType.hashCode())) * 31;
        Integer relId = this.relId;
        int hash2 = (hash1 + (relId == null ? 0 : relId.hashCode())) * 31;
        String relName = this.relName;
        int hash3 = HashCodes.combine((hash2 + (relName == null ? 0 : relName.hashCode())) * 31, 31, this.matchSource);
        int hash4 = (Long.hashCode(this.startedAtMs) + hash3) * 31;
        int hash5 = HashCodes.combine((Boolean.hashCode(this.sawOffhook) + hash4) * 31, 31, this.status);
        int hash6 = (Integer.hashCode(this.durationSeconds) + hash5) * 31;
        int hash7 = (Boolean.hashCode(this.enrichScheduled) + hash6) * 31;
        Long endedAtMs = this.endedAtMs;
        return hash7 + (endedAtMs == null ? 0 : endedAtMs.hashCode());
    }

    @Override
    public final String toString() {
        String uuid = this.uuid;
        String direction = this.direction;
        String channel = this.channel;
        String phone = this.phone;
        String contactName = this.contactName;
        String relType = this.relType;
        Integer relId = this.relId;
        String relName = this.relName;
        String matchSource = this.matchSource;
        long startedAtMs = this.startedAtMs;
        boolean sawOffhook = this.sawOffhook;
        String status = this.status;
        int durationSeconds = this.durationSeconds;
        boolean enrichScheduled = this.enrichScheduled;
        Long endedAtMs = this.endedAtMs;
        StringBuilder sb = new StringBuilder("ActiveCall(uuid=");
        sb.append(uuid);
        sb.append(", direction=");
        sb.append(direction);
        sb.append(", channel=");
        sb.append(channel);
        sb.append(", phone=");
        sb.append(phone);
        sb.append(", contactName=");
        sb.append(contactName);
        sb.append(", relType=");
        sb.append(relType);
        sb.append(", relId=");
        sb.append(relId);
        sb.append(", relName=");
        sb.append(relName);
        sb.append(", matchSource=");
        sb.append(matchSource);
        sb.append(", startedAtMs=");
        sb.append(startedAtMs);
        sb.append(", sawOffhook=");
        sb.append(sawOffhook);
        sb.append(", status=");
        sb.append(status);
        sb.append(", durationSeconds=");
        sb.append(durationSeconds);
        sb.append(", enrichScheduled=");
        sb.append(enrichScheduled);
        sb.append(", endedAtMs=");
        sb.append(endedAtMs);
        sb.append(")");
        return sb.toString();
    }
}
