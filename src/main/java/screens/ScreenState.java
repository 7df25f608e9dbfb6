/*
 * A screen's title alongside the Controller that keeps its saved state.
 */
package screens;

public final class ScreenState {
    public String title;
    public final Controller controller;

    public ScreenState(Controller controller) {
        this.controller = controller;
    }
}
