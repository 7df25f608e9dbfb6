/*
 * Immutable result of matching a call's number to a linked record: the record type and id, a
 * person name and company, the matched phone and where the match came from. equals compares all
 * six fields and hashCode mixes them in the same order.
 */
package app.calllog;

import base.HashCodes;
import kotlin.jvm.internal.Intrinsics;

public final class CallMatch {
    public final String relType;
    /**
     * Primitive int, so unlike ActiveCall.relId a match always carries a concrete record id.
     */
    public final int relId;
    public final String name;
    public final String company;
    public final String phone;
    public final String source;

    public CallMatch(String relType, int relId, String name, String company, String phone, String source) {
        this.relType = relType;
        this.relId = relId;
        this.name = name;
        this.company = company;
        this.phone = phone;
        this.source = source;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CallMatch)) {
            return false;
        }
        CallMatch callMatch = (CallMatch) other;
        return Intrinsics.areEqual(this.relType, callMatch.relType) && this.relId == callMatch.relId && Intrinsics.areEqual(this.name, callMatch.name) && Intrinsics.areEqual(this.company, callMatch.company) && Intrinsics.areEqual(this.phone, callMatch.phone) && Intrinsics.areEqual(this.source, callMatch.source);
    }

    @Override
    public final int hashCode() {
        // relType and source are dereferenced directly, so either being null makes hashCode throw
        // even though equals accepts nulls in them.
        return this.source.hashCode() + HashCodes.combine(HashCodes.combine(HashCodes.combine((this.relType.hashCode() * 31 + Integer.hashCode(this.relId)) * 31, 31, this.name), 31, this.company), 31, this.phone);
    }

    @Override
    public final String toString() {
        String relType = this.relType;
        int relId = this.relId;
        String name = this.name;
        String company = this.company;
        String phone = this.phone;
        String source = this.source;
        // The label reads Match rather than the class name.
        StringBuilder sb = new StringBuilder("Match(relType=");
        sb.append(relType);
        sb.append(", relId=");
        sb.append(relId);
        sb.append(", name=");
        sb.append(name);
        sb.append(", company=");
        sb.append(company);
        sb.append(", phone=");
        sb.append(phone);
        sb.append(", source=");
        sb.append(source);
        sb.append(")");
        return sb.toString();
    }
}
