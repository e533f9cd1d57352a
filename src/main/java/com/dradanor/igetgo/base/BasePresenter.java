package com.dradanor.igetgo.base;

/**
 * Base interface that defines all the methods that need to be implemented in every presenter.
 */
public interface BasePresenter {

    /**
     * 生命周期 Create 事件
     */
    void createStart();

    /**
     * 生命周期 Resume 事件
     */
    void resumeStart();

}
