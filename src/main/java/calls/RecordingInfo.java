package calls;

public final class RecordingInfo {
    public final String displayName;
    public final String fileName;
    public final long timestamp;

    public RecordingInfo(String displayName, String fileName, long timestamp) {
        this.displayName = displayName;
        this.fileName = fileName;
        this.timestamp = timestamp;
    }
}
