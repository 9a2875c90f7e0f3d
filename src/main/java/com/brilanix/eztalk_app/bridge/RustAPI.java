/*
 * Loads the native library eztalk_app_lib once, when the class is first initialized, and exposes
 * its instance entry points. These take call kinds and ids, message ids, a push token, an active
 * flag, or a config string with a JavaBridge object.
 */
package com.brilanix.eztalk_app.bridge;

public final class RustAPI {
   public static final int $stable = 0;
   public static final Companion Companion = new Companion();

   static {
      try {
         // A load failure is only printed, so the class still initializes. Any native method
         // called afterwards throws UnsatisfiedLinkError.
         System.loadLibrary("eztalk_app_lib");
      } catch (UnsatisfiedLinkError e) {
         System.out.println("Native library not found, skipping load. " + e.getMessage());
      } catch (Exception e) {
         System.out.println("Error loading library: " + e.getMessage());
      }

   }

   public final native void acceptCall(int callKind, String callId);

   public final native void hangUp(int callKind, String callId);

   public final native void initCoreApp(String config, JavaBridge bridge);

   public final native void notifyAppStatus(boolean active);

   public final native void notifyRinging(int callKind, String callId);

   public final native void registerPushToken(String token);

   public final native void rejectCall(int callKind, String callId);

   public final native void startEventListener();

   public final native void viewMsg(int kind, long messageId);

   /** RustAPI's companion object; it has no members. */
   public static final class Companion {
   }
}
