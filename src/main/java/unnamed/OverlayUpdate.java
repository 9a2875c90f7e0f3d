/*
 * Defers an overlay action to the thread it is posted on; any kind other than 2 lays the overlay
 * out.
 */
package unnamed;

/** Posted to the UI thread: kind 2 shows the overlay, kind 1 lays it out again. */
public final class OverlayUpdate implements Runnable {
    public final int kind;
    public VideoOverlay overlay;

    public OverlayUpdate(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 2) {
            overlay.show();
        } else {
            overlay.layout();
        }
    }
}
