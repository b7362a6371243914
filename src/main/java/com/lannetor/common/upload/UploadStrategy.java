/*
 * Contract for an upload back end; UploadQnImpl is the implementation here, and it reports through
 * UploadCallback.
 */
package com.lannetor.common.upload;

import java.util.List;

public interface UploadStrategy {
    /**
     * Uploads the files in order; with compress, each image is re-encoded as JPEG first.
     */
    void upload(List<UploadBean> list, boolean compress, UploadCallback callback);
}
