package com.norlatix.common.listener;

/**
 * The installment views' name for {@link BaseClickListener}; they override onViewClick.
 */
public abstract class OnViewClickListener extends BaseClickListener {
}
