/*
 * Reads screen sizes held in BaseLayout and the status bar height from the platform resources. Its
 * results are only as current as the values BaseLayout last stored.
 */
package display;

import android.content.Context;

import com.welnonex.BaseLayout;

/**
 * Sizes derived from the screen.
 */
public class Dimens {

    public static int getScreenWidth() {
        return BaseLayout.screenWidth;
    }

    /** The shorter screen side, which icon sizes are fractions of. */
    public static int getBaseSize() {
        return Math.min(BaseLayout.screenWidth, BaseLayout.screenHeight);
    }

    public static int statusBarHeight(Context context) {
        // Looks up the system status bar dimension by name in the android package. An id of 0
        // means no such resource exists, so the method returns 0 rather than throwing.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
    }
}
