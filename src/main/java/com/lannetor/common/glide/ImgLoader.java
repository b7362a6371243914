/*
 * Thin wrappers over Glide that load a local file or a URL into an ImageView. displayAvatar loads
 * the URL as it is, with no options of its own.
 */
package com.lannetor.common.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

public class ImgLoader {

    public static void display(Context context, File file, ImageView imageView) {
        Glide.with(context).load(file).into(imageView);
    }

    public static void displayAvatar(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }
}
