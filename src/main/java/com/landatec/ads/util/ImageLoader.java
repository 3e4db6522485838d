/*
 * Loads an image URL into an ImageView with Glide. Once the image is ready, it resizes the view so
 * the height keeps the image's aspect ratio at the view's current width. The listener only adjusts
 * layout and reports the new content height. It returns false in both callbacks, so Glide still
 * sets the drawable, or handles the failure, itself.
 */
package com.landatec.ads.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class ImageLoader {
  public interface DoneCallback {
    void onDone();
  }

  public interface ProgressListener {
    /**
     * Receives the computed content height in pixels, excluding padding, not a percentage.
     */
    void onProgress(int height);
  }

  public static void load(Context context, String url, ImageView imageView, ProgressListener progressListener) {
    Glide.with(context).load(url).listener(new RequestListener<Drawable>() {
      @Override public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
          boolean isFirstResource) {
        return false;
      }

      @Override
      public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
          boolean isFirstResource) {
        if (imageView == null) {
          return false;
        }
        // FIT_XY stretches the drawable to the view bounds, which matches the proportional height
        // set below.
        if (imageView.getScaleType() != ScaleType.FIT_XY) {
          imageView.setScaleType(ScaleType.FIT_XY);
        }
        //取得 ImageView 的布局参数
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        //计算 ImageView 缩放比例
        float scale = (float) (imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight()) / resource
            .getIntrinsicWidth();
        // For example, a content width of 1000 px and a 500×300 image give a scale of 2.0 and
        // contentHeight = 600. The height becomes 600 plus the top and bottom padding.
        int contentHeight = Math.round(resource.getIntrinsicHeight() * scale);
        // A view that has not been laid out yet has width 0, so the scale and the content height
        // both come out 0 and only the padding remains.
        layoutParams.height = contentHeight + imageView.getPaddingTop() + imageView.getPaddingBottom();
        imageView.setLayoutParams(layoutParams);
        if (progressListener != null) {
          progressListener.onProgress(contentHeight);
        }
        return false;
      }
    }).into(imageView);
  }
}
