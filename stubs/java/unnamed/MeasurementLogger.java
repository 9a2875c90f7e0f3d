package unnamed;

import android.text.TextUtils;
import android.util.Log;

/** Stand-in for Firebase measurement's logger: levels writing "message: args" to logcat as FA. */
public final class MeasurementLogger {
    public final Level infoLog = new Level(Log.INFO);
    public final Level warningLog = new Level(Log.WARN);
    public final Level errorLog = new Level(Log.ERROR);

    public static final class Level {
        private final int priority;

        Level(int priority) { this.priority = priority; }

        public void logArg(Object arg, String msg) { write(msg, arg); }

        public void logTwoArgs(String msg, Object a, Object b) { write(msg, a, b); }

        public void logThreeArgs(String msg, Object a, Object b, Object c) { write(msg, a, b, c); }

        private void write(String msg, Object... args) {
            Log.println(priority, "FA", msg + ": " + TextUtils.join(", ", args));
        }
    }
}
