/*
 * Strategy for adjusting camera exposure parameters according to whether the light is on.
 */
package com.taltador.carcore.thirdparty.zxing.camera.exposure;

import android.hardware.Camera;

public interface ExposureInterface {
  void setExposure(Camera.Parameters parameters, boolean lightOn);
}
