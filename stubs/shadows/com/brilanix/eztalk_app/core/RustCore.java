package com.brilanix.eztalk_app.core;

import android.app.Activity;
import android.app.NativeActivity;
import android.os.Bundle;
import android.util.Log;

import com.brilanix.eztalk_app.bridge.RustAPI;
import com.brilanix.eztalk_app.bridge.TauriRustAPI;
import com.brilanix.eztalk_app.bridge.java.VideoCallback;
import com.brilanix.eztalk_app.bridge.rust.CallApi;
import com.brilanix.eztalk_app.bridge.rust.CoreAppApi;
import com.brilanix.eztalk_app.bridge.rust.KeepAliveApi;
import com.brilanix.eztalk_app.bridge.rust.VideoApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Stand-in for the Rust core eztalk_app_lib, which can't be had here: Robolectric shadows of the
 * bridge classes' native methods. Each call is recorded as "Class.method(args)" and logged under
 * the tag "RustCore". The video callback it is handed is kept, so a run can deliver frames through
 * it as the core would, and videoRect is where a run puts the video, as the core would.
 */
public final class RustCore {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    public static volatile VideoCallback videoCallback;
    public static volatile int[] videoRect;

    static void record(String call, Object... args) {
        StringBuilder entry = new StringBuilder(call).append('(');
        for (int i = 0; i < args.length; i++) {
            entry.append(i == 0 ? "" : ", ").append(args[i]);
        }
        String text = entry.append(')').toString();
        calls.add(text);
        Log.i("RustCore", text);
    }

    @Implements(CoreAppApi.class)
    public static class ShadowCoreAppApi {
        @Implementation
        protected void showView(String name, String argsJson) { record("CoreAppApi.showView", name, argsJson); }

        @Implementation
        protected void notifyUiDrop() { record("CoreAppApi.notifyUiDrop"); }

        @Implementation
        protected void registerPushToken(String token) { record("CoreAppApi.registerPushToken", token); }

        @Implementation
        protected void notifyAppStatus(boolean active) { record("CoreAppApi.notifyAppStatus", active); }
    }

    /** Each test is a new run of the app: the core forgets the last one. */
    public static final class Reset implements TestEnvironmentLifecyclePlugin {
        @Override
        public void onSetupApplicationState() {
            calls.clear();
            videoCallback = null;
            videoRect = null;
        }
    }

    @Implements(CallApi.class)
    public static class ShadowCallApi {
        @Implementation
        protected void viewMsg(int peerId, String msgId) { record("CallApi.viewMsg", peerId, msgId); }

        @Implementation
        protected void notifyRinging(String callId) { record("CallApi.notifyRinging", callId); }
    }

    @Implements(KeepAliveApi.class)
    public static class ShadowKeepAliveApi {
        @Implementation
        protected void notifyNetworkChanged(boolean connected) { record("KeepAliveApi.notifyNetworkChanged", connected); }
    }

    @Implements(VideoApi.class)
    public static class ShadowVideoApi {
        @Implementation
        protected void setupVideoCallback(VideoCallback callback) {
            record("VideoApi.setupVideoCallback", callback);
            videoCallback = callback;
        }

        @Implementation
        protected int[] videoRect() {
            record("VideoApi.videoRect");
            return videoRect;
        }
    }

    @Implements(RustAPI.class)
    public static class ShadowRustAPI {
        @Implementation
        protected void acceptCall(int callKind, String callId) { record("RustAPI.acceptCall", callKind, callId); }

        @Implementation
        protected void hangUp(int callKind, String callId) { record("RustAPI.hangUp", callKind, callId); }

        @Implementation
        protected void initCoreApp(String config, com.brilanix.eztalk_app.bridge.JavaBridge bridge) { record("RustAPI.initCoreApp", config, bridge); }

        @Implementation
        protected void notifyAppStatus(boolean active) { record("RustAPI.notifyAppStatus", active); }

        @Implementation
        protected void notifyRinging(int callKind, String callId) { record("RustAPI.notifyRinging", callKind, callId); }

        @Implementation
        protected void registerPushToken(String token) { record("RustAPI.registerPushToken", token); }

        @Implementation
        protected void rejectCall(int callKind, String callId) { record("RustAPI.rejectCall", callKind, callId); }

        @Implementation
        protected void startEventListener() { record("RustAPI.startEventListener"); }

        @Implementation
        protected void viewMsg(int kind, long messageId) { record("RustAPI.viewMsg", kind, messageId); }
    }

    @Implements(TauriRustAPI.class)
    public static class ShadowTauriRustAPI {
        @Implementation
        protected void initLogger() { record("TauriRustAPI.initLogger"); }
    }

    /**
     * Stand-in for NativeActivity's native side: Activity's own onCreate runs, the native code
     * (which NativeActivity loads through a dex class loader Robolectric lacks) does not.
     */
    @Implements(NativeActivity.class)
    public static class ShadowNativeActivity extends ShadowActivity {
        @org.robolectric.annotation.RealObject
        private NativeActivity realActivity;

        @Implementation
        protected void onCreate(Bundle savedInstanceState) {
            // Only Activity.onCreate runs here. NativeActivity's own onCreate is skipped: that
            // method takes the window's surface and input queue, and it loads the library named in
            // the activity's meta-data, throwing when it can't. As a result, no native lifecycle,
            // surface or input callbacks ever happen.
            reflector(ActivityReflector.class, realActivity).onCreate(savedInstanceState);
        }
    }

    @ForType(Activity.class)
    interface ActivityReflector {
        @Direct
        void onCreate(Bundle savedInstanceState);
    }
}
