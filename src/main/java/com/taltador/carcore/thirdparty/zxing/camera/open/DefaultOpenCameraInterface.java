/*
 * Default camera opener that delegates to the no-argument Camera.open().
 */
package com.taltador.carcore.thirdparty.zxing.camera.open;

import android.hardware.Camera;

final class DefaultOpenCameraInterface implements OpenCameraInterface {

    @Override
    public Camera open() {
        return Camera.open();
    }
}
