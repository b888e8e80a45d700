/*
 * Glide request listener that copies the result of an image load onto the owning
 * ImageSelectableView's item. On success it stores the drawable, shows the item and restores the
 * view's normal click listener. On failure it hides the item and turns the image into a retry
 * button that rebinds the same item.
 */
package com.xiaomi.jr.card.display.component;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.norlatix.common.listener.BaseClickListener;
import com.xiaomi.jr.common.utils.BuildFlags;

class ImageLoadListener implements RequestListener<Drawable> {

  final ImageSelectableView imageView;

  ImageLoadListener(ImageSelectableView imageView) {
    this.imageView = imageView;
  }

  @Override
  public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
      boolean isFirstResource) {
    imageView.item.setVisible(false);
    BuildFlags.log("ImageSelectableView", "load image failed", e);
    // The normal click listener is replaced until the retry tap, so a tap re-runs bind instead of
    // acting on an image that failed to load.
    imageView.imageView.setOnClickListener(new BaseClickListener() {
      @Override
      protected void onViewClick(View view) {
        BuildFlags.log("ImageSelectableView", "retry load image");
        imageView.bind(imageView.item);
        imageView.imageView.setOnClickListener(imageView.clickListener);
      }
    });
    // Returning false leaves Glide to finish its default failure handling on the target.
    return false;
  }

  @Override
  public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
      DataSource dataSource,
      boolean isFirstResource) {
    imageView.item.setVisible(true);
    imageView.item.setDrawable(resource);
    imageView.imageView.setOnClickListener(imageView.clickListener);
    BuildFlags.log("ImageSelectableView", "load image success");
    // Returning false lets Glide still set the drawable on the target itself.
    return false;
  }
}
