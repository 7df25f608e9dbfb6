/*
 * Holds the ClientApi that this handler works with.
 */
package webview;

public final class ClientHandler {
    public final ClientApi api;

    public ClientHandler(ClientApi api) {
        this.api = api;
    }
}
