/*
 * Owns the Store that holds saved states. refresh runs each observer in the order it was added,
 * and adding or removing an observer during refresh throws a ConcurrentModificationException.
 */
package screens;

import java.util.ArrayList;

/**
 * Keeps the screens' saved states; refresh tells its observers.
 */
public final class Controller {
    public final Store store;
    public boolean dirty;
    public final ArrayList<Runnable> observers = new ArrayList<>();

    public Controller(Store store) {
        this.store = store;
    }

    public final void refresh() {
        for (Runnable observer : this.observers) {
            observer.run();
        }
    }
}
