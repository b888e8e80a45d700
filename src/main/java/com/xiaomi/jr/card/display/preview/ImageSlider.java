/*
 * ViewPager that shows a PreviewData's images one page each and forwards page selections to one
 * listener. Its adapter builds each page once and caches it by position. The image is loaded again
 * every time a page is instantiated. Images with a valid image ID come from the secure store
 * without a watermark; the others get the watermark text and load through CardPreviewUtils. For ID
 * card data, pages without a valid ID use a sideways, center-cropped layout.
 */
package com.xiaomi.jr.card.display.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.xiaomi.jr.card.R;
import com.xiaomi.jr.card.display.component.WaterMaskImageView;
import com.xiaomi.jr.card.securestore.SafeStore;

import java.util.List;

public class ImageSlider extends ViewPager {

  private ImageAdapter adapter;
  private OnPageSelectedListener listener;

  /**
   * Returns null when the current page has not been built yet, so callers must check.
   */
  public View getCurrentView() {
    return adapter.getItemView(getCurrentItem());
  }

  public void setListener(OnPageSelectedListener listener) {
    this.listener = listener;
  }

  public ImageSlider(Context context) {
    this(context, null);
  }

  public ImageSlider(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPager();
  }

  private void initPager() {
    adapter = new ImageAdapter();
    setAdapter(adapter);
    // Only page selection is forwarded; scroll callbacks are ignored.
    addOnPageChangeListener(new OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        if (listener != null) {
          listener.onPageSelected(position);
        }
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });
  }

  /**
   * Replaces the adapter's images, crop mode and mask text, then notifies the pager; pages already
   * cached for a position are reused.
   */
  public void setImages(PreviewData previewData) {
    adapter.setData(previewData);
  }

  public interface OnPageSelectedListener {
    void onPageSelected(int position);
  }

  private static class ImageAdapter extends PagerAdapter {

    private List<PreviewData.PreviewImage> images;
    /**
     * Page layouts kept by position across destroyItem, so each position is inflated and
     * configured once and getItemView can find it later.
     */
    private SparseArray<RelativeLayout> layoutCache = new SparseArray<>();
    private boolean cropToFill;
    private String maskText;

    private void setData(PreviewData previewData) {
      this.images = previewData.getImages();
      // ID card data turns on the cropped, sideways layout for pages without a valid image ID.
      this.cropToFill = previewData.isIDCard();
      this.maskText = previewData.getWaterMaskText();
      notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
      // Pages are returned as their own key objects, so identity comparison suffices.
      return view == o;
    }

    @Override
    public int getCount() {
      return images == null ? 0 : images.size();
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
      // A cached layout skips inflation and layout setup; the image is still reloaded below.
      RelativeLayout imageView = layoutCache.get(position);
      PreviewData.PreviewImage image = images.get(position);
      if (imageView == null) {
        imageView = (RelativeLayout) View.inflate(container.getContext(), R.layout.card_preview_image_item, null);

        WaterMaskImageView realView = imageView.findViewById(R.id.iv_img_card_preview);
        realView.setTextSize(container.getContext()
            .getResources().getDimensionPixelSize(R.dimen.card_preview_water_mask_text_size));

        // The width takes the second value from getScreenSizeMm and the height the first, which
        // lays the image out turned sideways against the screen; center crop fills that box.
        if (cropToFill && !image.isImageIdValid()) {
          android.widget.RelativeLayout.LayoutParams layoutParams =
              (android.widget.RelativeLayout.LayoutParams) realView.getLayoutParams();

          int[] screenSize = CardPreviewUtils.getScreenSizeMm(container.getContext());
          int height = screenSize[1];
          int width = screenSize[0];

          layoutParams.width = height;
          layoutParams.height = width;
          realView.setMaxWidth(height);
          realView.setMaxHeight(width);

          realView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
          realView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }

        layoutCache.put(position, imageView);
      }
      // Cached pages are detached in destroyItem, so re-adding the same layout is valid.
      container.addView(imageView);

      // Child 0 is the WaterMaskImageView, the same child the rotate button relies on.
      WaterMaskImageView realView = (WaterMaskImageView) imageView.getChildAt(0);
      // Images with a valid ID are decoded from SafeStore and handed to Glide, with no watermark.
      if (image.isImageIdValid()) {
        realView.setEnableWaterMask(false);
        Glide
            .with(realView)
            .load(SafeStore.loadBitmap(image.getImageId(), CardPreviewUtils.createDecodeOptions()))
            .into(realView);
      } else {
        realView.setEnableWaterMask(true);
        // Recomputes the watermark path right away if the view is already measured; otherwise
        // onMeasure does it.
        realView.setMaskText(maskText);
        if (cropToFill) {
          // 证件
          CardPreviewUtils.loadIdImage(realView, container.getContext(), image.getImageId(), image.getKey());
        } else {
          CardPreviewUtils.loadImageInto(realView, container.getContext(), image.getImageId(), image.getKey());
        }
      }

      return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
      // Only detaches the page; the layout stays in layoutCache for reuse.
      if (object instanceof View) {
        container.removeView((View) object);
      }
    }

    public View getItemView(int position) {
      // Returns null when the page for the position has not been built yet.
      if (position >= 0) {
        return layoutCache.get(position);
      }
      return null;
    }
  }
}
