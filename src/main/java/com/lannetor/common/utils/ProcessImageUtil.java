/*
 * Each instance adds a headless ResultFragment to the activity when it is built and starts pickers
 * through it, so results come back to onResult through the fragment. A camera shot is written
 * straight into a new cache file whose Uri is shared through a FileProvider. An album pick is
 * copied from its content Uri into a new cache file. The callback must be set before any request,
 * and release cuts the links so that a late result is dropped.
 */
package com.lannetor.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;

import com.lannetor.common.interfaces.ImageResultCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gets an image from the camera or the album as a file in the cache folder. A headless fragment
 * receives the result, so the activity forwards nothing.
 */
public class ProcessImageUtil {

    /**
     * Request codes, told apart in onResult.
     */
    private static final int CAMERA = 1;
    private static final int ALUMB = 2;

    private final FragmentActivity mActivity;
    private final ResultFragment mFragment;
    private ImageResultCallback mCallback;
    private File mCameraFile;

    public ProcessImageUtil(FragmentActivity activity) {
        mActivity = activity;
        mFragment = new ResultFragment();
        // The fragment reaches back to this instance through mUtil, which release clears.
        mFragment.mUtil = this;
        // commit runs later on the main thread, and the fragment must be attached before a get
        // method starts an activity through it.
        activity.getSupportFragmentManager().beginTransaction().add(mFragment, "ProcessImageUtil").commit();
    }

    public void setImageResultCallback(ImageResultCallback callback) {
        mCallback = callback;
    }

    /**
     * needCrop is the caller's wish to crop; no cropping is offered.
     */
    public void getImageByCamera(boolean needCrop) {
        // mCallback is used here without a check, so setImageResultCallback must be called first.
        mCallback.beforeCamera();
        mCameraFile = newFile();
        // The authority is the package name plus ".fileprovider", which must match a FileProvider
        // declared for the app that covers the cache folder.
        Uri uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", mCameraFile);
        // The camera writes the full image to the given Uri, and the write grant lets it do so.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Started from the fragment, so the result arrives in ResultFragment.onActivityResult.
        mFragment.startActivityForResult(intent, CAMERA);
    }

    public void getImageByAlumb(boolean needCrop) {
        mFragment.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), ALUMB);
    }

    private File newFile() {
        // New files go into the app cache folder, named by the current time in milliseconds plus
        // ".jpg".
        return new File(mActivity.getCacheDir(), System.currentTimeMillis() + ".jpg");
    }

    private void onResult(int requestCode, int resultCode, Intent data) {
        // A result that arrives after release, or before a callback is set, is dropped.
        if (mCallback == null) {
            return;
        }
        // A cancelled camera or picker is reported as a failure.
        if (resultCode != Activity.RESULT_OK) {
            mCallback.onFailure();
        } else if (requestCode == CAMERA) {
            // With EXTRA_OUTPUT the camera returns no data; the image is already in mCameraFile.
            mCallback.onSuccess(mCameraFile);
        } else if (data == null || data.getData() == null) {
            mCallback.onFailure();
        } else {
            // The album hands a content Uri; its bytes are copied into a file of our own.
            File file = newFile();
            try (InputStream in = mActivity.getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream; the loop copies up to 8 KB at a time.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                // A failed open or copy reports failure and skips onSuccess.
                mCallback.onFailure();
                return;
            }
            // Called after try-with-resources has closed both streams, so the file is complete.
            mCallback.onSuccess(file);
        }
    }

    public void release() {
        // Also stops onResult from reaching this instance; the fragment itself stays attached.
        mCallback = null;
        mFragment.mUtil = null;
    }

    /**
     * Public and static so the framework can recreate it. A recreated fragment has a null mUtil,
     * so its results are dropped.
     */
    public static class ResultFragment extends Fragment {

        private ProcessImageUtil mUtil;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (mUtil != null) {
                mUtil.onResult(requestCode, resultCode, data);
            }
        }
    }
}
