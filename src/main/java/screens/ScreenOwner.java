/*
 * Wraps a Holder for a screen's owner.
 */
package screens;

import classic.Holder;

public final class ScreenOwner {
    public final Holder holder;

    public ScreenOwner(Holder holder) {
        this.holder = holder;
    }
}
