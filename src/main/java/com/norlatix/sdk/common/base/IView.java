/*
 * Empty marker type for the views passed to IPresenter attach and resume.
 */
package com.norlatix.sdk.common.base;

public interface IView {
}
