/*
 * Replaces a static check of a hidden platform class under Robolectric, so every intent counts as
 * not an SDK sandbox activity intent.
 */
package com.taltador.carcore.shadows;
import android.content.Context; import android.content.Intent;
import org.robolectric.annotation.Implementation; import org.robolectric.annotation.Implements;
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSandboxAuthority {
  @Implementation protected static boolean isSdkSandboxActivityIntent(Context c, Intent i) { return false; }
}
