/*
 * Carries the font loader built for the chosen font provider.
 */
package emoji;

public final class ProviderConfig {
    public final FontRequestLoader loader;

    public ProviderConfig(FontRequestLoader loader) {
        this.loader = loader;
    }
}
