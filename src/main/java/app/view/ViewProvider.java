package app.view;

import android.view.View;

/**
 * It has one abstract method, so a lambda can implement it.
 */
public interface ViewProvider {
   View getView();
}
