package com.norlatix.common.listener;

/**
 * The info views' name for {@link BaseClickListener}; they override onViewClick.
 */
public abstract class ViewClickListener extends BaseClickListener {
}
