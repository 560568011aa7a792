/*
 * Base for UI states, with empty, initial and loaded subclasses that each expose a static
 * instance. Each subclass constructor passes 0 to the int overload, which ignores it and runs the
 * no-argument constructor.
 */
package me.sync.callerid;

public abstract class UiState {

    public UiState() {
    }

    public UiState(int i) {
        this();
    }

    public static final class EmptyState extends UiState {

        public static final EmptyState instance = new EmptyState();

        public EmptyState() {
            super(0);
        }
    }

    public static final class InitialState extends UiState {

        public static final InitialState instance = new InitialState();

        public InitialState() {
            super(0);
        }
    }

    public static final class LoadedState extends UiState {

        public static final LoadedState instance = new LoadedState();

        public LoadedState() {
            super(0);
        }
    }
}
