package calls;

public final class ShareResult {
    public final String clientUuid;
    public final String message;
    public final boolean success;

    public ShareResult(String clientUuid, String message, boolean success) {
        this.clientUuid = clientUuid;
        this.message = message;
        this.success = success;
    }
}
