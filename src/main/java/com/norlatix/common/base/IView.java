package com.norlatix.common.base;

/**
 * A page a presenter drives (see {@link IPresenter#attach}).
 */
public interface IView {
}
