package unnamed;

import android.view.Window;
import android.view.WindowInsetsController;

/** Stand-in for androidx core's WindowInsetsControllerCompat implementation for a window. */
public class SystemBarsController {
    public final Window window;
    public final WindowInsetsController insetsController;

    public SystemBarsController(Window window) {
        this.window = window;
        this.insetsController = window.getInsetsController();
    }
}
