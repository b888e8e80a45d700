package com.norlatix.common.base;

/**
 * A view that shows its own messages (toasts and dialogs); it adds no calls for the presenter.
 */
public interface IMessageView {
}
