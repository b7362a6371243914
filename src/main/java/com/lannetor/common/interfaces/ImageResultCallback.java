/*
 * Receives ProcessImageUtil results: beforeCamera runs just before the camera is launched, and
 * then either onSuccess with the image file or onFailure.
 */
package com.lannetor.common.interfaces;

import java.io.File;

public interface ImageResultCallback {
    void beforeCamera();

    void onSuccess(File file);

    void onFailure();
}
