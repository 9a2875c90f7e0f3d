/*
 * Owns the SurfaceView layer and the VideoReceiver drawing on it. show builds both once and
 * attaches the receiver to the core, layout sizes the view from the core's rectangle, the holder
 * callbacks give the receiver the surface as it appears and goes, and release undoes show.
 */
package unnamed;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brilanix.eztalk_app.MainActivity;
import com.brilanix.eztalk_app.bridge.rust.VideoApi;
import com.brilanix.eztalk_app.video.VideoReceiver;

/**
 * The video layer over the native UI: a SurfaceView whose surface a VideoReceiver draws the core's
 * frames on. The receiver is handed to the core when the layer is shown.
 */
public final class VideoOverlay implements SurfaceHolder.Callback {
    public final int kind;
    /**
     * Must be the MainActivity, since show casts it to that.
     */
    public Object host;
    public SurfaceView view;
    public VideoReceiver receiver;
    private final VideoApi videoApi = new VideoApi();

    public VideoOverlay(int kind) {
        this.kind = kind;
    }

    /** Builds the layer if it isn't there yet and lays it out. */
    public void show() {
        // view doubles as the built flag, so repeated show calls only lay out again.
        if (view == null) {
            MainActivity activity = (MainActivity) host;
            receiver = new VideoReceiver();
            view = new SurfaceView(activity);
            // Media-overlay order puts this surface above a regular SurfaceView in the window but
            // still behind the window's own views.
            view.setZOrderMediaOverlay(true);
            view.getHolder().addCallback(this);
            // -1 is MATCH_PARENT, so the view fills the content area until layout applies the
            // core's rectangle.
            activity.addContentView(view, new FrameLayout.LayoutParams(-1, -1));
            videoApi.setupVideoCallback(receiver);
        }
        layout();
    }

    /** Puts the layer where the core now puts the video, or over the whole screen. */
    public void layout() {
        if (view == null) {
            return;
        }
        // E.g. {10, 200, 640, 360} gives a 640 by 360 view placed 10 px from the left and 200 px
        // from the top; null keeps MATCH_PARENT both ways.
        int[] rect = videoApi.videoRect();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        if (rect != null) {
            params = new FrameLayout.LayoutParams(rect[2], rect[3]);
            params.leftMargin = rect[0];
            params.topMargin = rect[1];
        }
        view.setLayoutParams(params);
    }

    /** Releases the receiver (which detaches it from the core and stops its decoder) and takes the view away. */
    public void release() {
        // The receiver is released before the view is removed, so if removal destroys the surface,
        // receiver is already null and surfaceDestroyed skips it.
        if (receiver != null) {
            receiver.release();
            receiver = null;
        }
        if (view != null) {
            ((ViewGroup) view.getParent()).removeView(view);
            // Cleared so that a later show builds a fresh view and receiver.
            view = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (receiver != null) {
            receiver.setSurface(holder.getSurface());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (receiver != null) {
            // Tells the receiver it has no surface; a new one arrives through surfaceCreated.
            receiver.setSurface(null);
        }
    }
}
