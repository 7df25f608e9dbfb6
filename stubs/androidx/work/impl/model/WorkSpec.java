// Stand-in for the work library's work spec (not part of this code): its id and generation.
package androidx.work.impl.model;

/**
 * Keeps only id and generation, unlike the library's WorkSpec, which also carries the worker class
 * name, state and input data.
 */
public final class WorkSpec {
    public final String id;
    public final int generation;

    public WorkSpec(String id, int generation) {
        this.id = id;
        this.generation = generation;
    }
}
