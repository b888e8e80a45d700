package com.norlatix.common.data;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * Loads images into views through Glide: {@code with(context).load(url).placeholder(res).into(view)}.
 */
public class ImageLoader {
    private final RequestManager mRequestManager;
    private RequestBuilder<Drawable> mRequest;

    private ImageLoader(RequestManager requestManager) {
        mRequestManager = requestManager;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(Glide.with(context));
    }

    /** An image by URL (http(s), file or android_asset). */
    public ImageLoader load(String url) {
        mRequest = mRequestManager.load(url);
        return this;
    }

    /** Same as {@link #load(String)}. */
    public ImageLoader loadUrl(String url) {
        return load(url);
    }

    public ImageLoader loadResource(int resId) {
        mRequest = mRequestManager.load(resId);
        return this;
    }

    /** Shown until the image is loaded; call after a load. */
    public ImageLoader placeholder(int resId) {
        mRequest = mRequest.placeholder(resId);
        return this;
    }

    public void into(ImageView view) {
        mRequest.into(view);
    }
}
