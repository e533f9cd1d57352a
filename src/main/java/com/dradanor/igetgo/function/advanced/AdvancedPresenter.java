/*
 * Registers itself with the view through setPresenter on construction; createStart and resumeStart
 * do nothing.
 */
package com.dradanor.igetgo.function.advanced;

public class AdvancedPresenter implements AdvancedContract.Presenter {

    private final AdvancedContract.View mView;

    public AdvancedPresenter(AdvancedContract.View view) {
        this.mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void createStart() {
    }

    @Override
    public void resumeStart() {
    }
}
