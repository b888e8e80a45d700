/*
 * Single factory method, onCreatePresenter, supplying an IPresenter.
 */
package com.norlatix.sdk.common.base;

public interface IPresenterFactory {
    public IPresenter onCreatePresenter();
}
