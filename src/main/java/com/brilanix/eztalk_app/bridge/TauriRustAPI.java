/*
 * Loads the same native library as RustAPI and exposes one native entry point, initLogger.
 */
package com.brilanix.eztalk_app.bridge;

public final class TauriRustAPI {
   public static final int $stable = 0;
   public static final Companion Companion = new Companion();

   static {
      try {
         // Loading a library that RustAPI already loaded in the same class loader does nothing,
         // and failures are printed rather than thrown.
         System.loadLibrary("eztalk_app_lib");
      } catch (UnsatisfiedLinkError e) {
         System.out.println("Native library not found, skipping load. " + e.getMessage());
      } catch (Exception e) {
         System.out.println("Error loading library: " + e.getMessage());
      }

   }

   public final native void initLogger();

   /** TauriRustAPI's companion object; it has no members. */
   public static final class Companion {
   }
}
