package me.sync.callerid;

/**
 * Describes the class, which can be bound to some model.
 */
public interface Bindable<T extends UiModel> {

    /**
     * Clears the current binding before a new model is bound.
     */
    void reset();

    void bind(T model);

}
