/*
 * Exposure strategy that leaves the camera parameters untouched whether the light is on or off.
 */
package com.taltador.carcore.thirdparty.zxing.camera.exposure;

import android.hardware.Camera;

public final class DefaultExposureInterface implements ExposureInterface {

    @Override
    public void setExposure(Camera.Parameters parameters, boolean lightOn) {
        // As a default, do nothing
    }

}
