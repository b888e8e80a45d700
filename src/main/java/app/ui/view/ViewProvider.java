/*
 * Single-method contract for objects that supply a View on request.
 */
package app.ui.view;

import android.view.View;

import app.annotation.ResultAnnotation;

public interface ViewProvider {

    @ResultAnnotation
    View getView();
}
