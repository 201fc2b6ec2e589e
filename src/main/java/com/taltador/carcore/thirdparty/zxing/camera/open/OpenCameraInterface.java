/*
 * Strategy for obtaining an opened Camera instance.
 */
package com.taltador.carcore.thirdparty.zxing.camera.open;

import android.hardware.Camera;

public interface OpenCameraInterface {
  Camera open();
}
