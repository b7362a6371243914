/*
 * Pairs a local file with the key it was stored under remotely. UploadQnImpl fills in the key
 * after a successful put, and TestReportAdapter uses a null file to mark its empty slot.
 */
package com.lannetor.common.upload;

import java.io.File;

/**
 * A file to upload; the remote name is set once it is up.
 */
public class UploadBean {

    private final File mOriginFile;
    private String mRemoteFileName;

    public UploadBean(File originFile) {
        mOriginFile = originFile;
    }

    public File getOriginFile() {
        return mOriginFile;
    }

    public String getRemoteFileName() {
        return mRemoteFileName;
    }

    public void setRemoteFileName(String remoteFileName) {
        mRemoteFileName = remoteFileName;
    }
}
