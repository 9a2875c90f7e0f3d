package unnamed;

import android.view.Window;

/** Stand-in for androidx core's WindowInsetsControllerCompat implementation from API 35 on. */
public final class SystemBarsControllerV35 extends SystemBarsController {
    public SystemBarsControllerV35(Window window) {
        super(window);
    }
}
