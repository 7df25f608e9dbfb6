/*
 * Owns the one Registry of saved states by position.
 */
package screens;

public final class Store {
    public final Registry registry = new Registry();
}
