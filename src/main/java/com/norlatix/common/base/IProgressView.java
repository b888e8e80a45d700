package com.norlatix.common.base;

/**
 * A view that shows work in progress: {@code start} true when the work with that id starts, false
 * when it ends.
 */
public interface IProgressView {
    void handleProgress(int id, boolean start);
}
