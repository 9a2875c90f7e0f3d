package com.brilanix.eztalk_app.bridge;

import companions.TauriRustApiCompanion;

public final class TauriRustAPI {
   public static final int $stable = 0;
   public static final TauriRustApiCompanion Companion = new TauriRustApiCompanion();

   static {
      // This loads the same library as RustAPI, so loading it again in the same class loader does
      // nothing new. Failures are only printed.
      try {
         System.loadLibrary("eztalk_app_lib");
      } catch (UnsatisfiedLinkError e) {
         String message = "Native library not found, skipping load. " + e.getMessage();
         System.out.println(message);
      } catch (Exception e) {
         String message = "Error loading library: " + e.getMessage();
         System.out.println(message);
      }

   }

   public final native void initLogger();
}
