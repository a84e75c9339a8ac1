package com.fenvidex.wordsearchinfinite;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.fenvidex.wordsearchinfinite.activity.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start in its host, Robolectric (no test: Surefire's patterns skip this name). Run it
 * with `mvn -q test -Dtest=LaunchHome`: it starts MainActivity as the launcher would and writes
 * the home screen to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchHome {

  @Test
  public void launch() throws Exception {
    Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    View window = Robolectric.buildActivity(MainActivity.class, launcher).setup().get()
        .getWindow().getDecorView();
    Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(),
        Bitmap.Config.ARGB_8888);
    window.draw(new Canvas(picture));
    try (FileOutputStream out = new FileOutputStream("target/home.png")) {
      picture.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }
}
