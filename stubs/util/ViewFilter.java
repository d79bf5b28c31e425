// Stand-in for a Flutter engine view filter: tells whether a view is one it looks for.
package util;

import android.view.View;

public interface ViewFilter {
    boolean matches(View view);
}
