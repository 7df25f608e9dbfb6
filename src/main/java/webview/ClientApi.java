/*
 * Wraps the bridge Registrar for the webview client API.
 */
package webview;

import bridge.Registrar;

public final class ClientApi {
    public final Registrar registrar;

    public ClientApi(Registrar registrar) {
        this.registrar = registrar;
    }
}
