// Stand-in for the device's drawing surface (stubs/), a Robolectric shadow of SurfaceView: its
// holder has a Surface that is valid once the view has a size, and lockCanvas() gives a Canvas
// over a Bitmap of the view's size, so the board's and the clock bar's render threads run.
package com.fenvidex.wordsearchinfinite.stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class ShadowBitmapSurfaceView extends ShadowSurfaceView {
  @RealObject private SurfaceView realView;
  private final BitmapHolder holder = new BitmapHolder();

  @Implementation
  protected SurfaceHolder getHolder() {
    return holder;
  }

  public class BitmapHolder extends ShadowSurfaceView.FakeSurfaceHolder {
    private final Surface surface = new Surface() {
      public boolean isValid() {
        return realView.getWidth() > 0 && realView.getHeight() > 0;
      }
    };
    private Bitmap bitmap = null;

    @Override
    public Surface getSurface() {
      return surface;
    }

    @Override
    public synchronized Canvas lockCanvas() {
      int width = realView.getWidth(), height = realView.getHeight();
      if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      }
      return new Canvas(bitmap);
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
    }
  }
}
