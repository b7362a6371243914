/*
 * Runs an upload as a chain of asynchronous steps over shared fields. upload resets the state and
 * asks the API server for a token; the token callback's onFinish starts uploadNext, and each
 * completed put advances mIndex and calls uploadNext again until the list is done. Files go one at
 * a time in list order. The callback fires once: with true after the last file, or with false at
 * the first failure.
 */
package com.lannetor.common.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lannetor.common.R;
import com.lannetor.common.http.CommonHttpUtil;
import com.lannetor.common.http.HttpCallback;
import com.lannetor.common.utils.WordUtil;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

/**
 * Uploads to Qiniu: fetches a token from the API server, then puts each file to the host named
 * by the string resource upload_host, under a unique key that becomes its remote name.
 */
public class UploadQnImpl implements UploadStrategy {

    private final Context mContext;
    /**
     * Built lazily for the first file and kept for later runs.
     */
    private UploadManager mUploadManager;
    private List<UploadBean> mList;
    private boolean mCompress;
    private UploadCallback mCallback;
    private String mToken;
    /**
     * Position of the file being uploaded; every bean before it already has its remote name.
     */
    private int mIndex;

    public UploadQnImpl(Context context) {
        mContext = context;
    }

    @Override
    public void upload(List<UploadBean> list, boolean compress, UploadCallback callback) {
        mList = list;
        mCompress = compress;
        mCallback = callback;
        // Reset so that a previous run's token or position never carries into this one.
        mToken = null;
        mIndex = 0;
        CommonHttpUtil.getQiniuToken(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                try {
                    // Only an answer with code 0 and at least one info item yields a token;
                    // anything else leaves mToken null.
                    if (code == 0 && info.length > 0) {
                        mToken = new JSONObject(info[0]).getString("token");
                    }
                } catch (JSONException e) {
                    mToken = null;
                }
            }

            @Override
            public void onFinish() {
                if (mToken == null) {
                    mCallback.onFinish(mList, false);
                } else {
                    uploadNext();
                }
            }
        });
    }

    private void uploadNext() {
        // An empty list also ends here on the very first step, completing at once with true.
        if (mIndex == mList.size()) {
            mCallback.onFinish(mList, true);
            return;
        }
        if (mUploadManager == null) {
            // The upload host comes from resources, and the zone is fixed to that host rather than
            // discovered.
            String host = WordUtil.getString(R.string.upload_host);
            mUploadManager = new UploadManager(new Configuration.Builder()
                    .zone(new FixedZone(new String[]{host})).build());
        }
        final UploadBean bean = mList.get(mIndex);
        // With mCompress set, the compressed copy is sent, but the bean still points at the
        // original file.
        File file = mCompress ? compress(bean.getOriginFile()) : bean.getOriginFile();
        // The key is a random UUID, an underscore and the file's name, so two files with the same
        // name never clash. On success the key becomes the bean's remote name.
        mUploadManager.put(file, UUID.randomUUID() + "_" + file.getName(), mToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // On failure the chain stops here: later files are not tried and their remote
                // names stay null.
                if (info.isOK()) {
                    bean.setRemoteFileName(key);
                    mIndex++;
                    // The next file starts only from this completion, so there is one put at a
                    // time and the order follows the list.
                    uploadNext();
                } else {
                    mCallback.onFinish(mList, false);
                }
            }
        }, null);
    }

    /**
     * The image re-encoded as JPEG in the cache folder; the file itself when it is no image.
     */
    private File compress(File file) {
        // decodeFile returns null for anything that is not a decodable image, and such a file is
        // then sent as it is.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            return file;
        }
        // The name depends only on the source's name, so compressing the same source again
        // overwrites the earlier copy.
        File out = new File(mContext.getCacheDir(), "compressed_" + file.getName());
        try (FileOutputStream os = new FileOutputStream(out)) {
            // Quality 80 on a 0 to 100 scale. The output is JPEG even for a PNG source, while the
            // name keeps the source's extension.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
            return out;
        } catch (IOException e) {
            // A failed write falls back to the original file, so the upload carries on.
            return file;
        }
    }
}
