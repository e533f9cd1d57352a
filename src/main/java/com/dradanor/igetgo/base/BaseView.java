package com.dradanor.igetgo.base;

/**
 * Base interface that defines all the methods that need to be implemented in every view.
 *
 * @param <T> the class that implements this interface.
 */
public interface BaseView<T> {

    /**
     * Method that links the {@link android.view.View} with its {@link BasePresenter}.
     *
     * @param presenter the presenter
     */
    void setPresenter(T presenter);

}
