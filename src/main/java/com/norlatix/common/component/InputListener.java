package com.norlatix.common.component;

/**
 * Told of each change of a {@link SafeEditText}'s numbers.
 */
public interface InputListener {
    void onInputChanged(String numbers, int length);
}
