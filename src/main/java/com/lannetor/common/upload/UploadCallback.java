/*
 * Receives the end of an UploadStrategy run, given the same list whose beans now carry remote
 * names.
 */
package com.lannetor.common.upload;

import java.util.List;

public interface UploadCallback {
    /**
     * complete is true when every file is up, false at the first failure.
     */
    void onFinish(List<UploadBean> list, boolean complete);
}
