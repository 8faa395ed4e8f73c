package com.dalnera.common.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.dalnera.common.app.AppContext;
import com.dalnera.common.network.http.HttpStack;
import com.dalnera.layout.export.LayoutHttpClientFactory;

import host.HttpsEndpoint;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
  private HttpsEndpoint endpoint;
  private ImageLoader loader;

  /** Records what a load reports, and waits for it on the main looper. */
  static final class Listener implements LoadListener {
    final List<Integer> progress = new ArrayList<>();
    boolean complete;
    Bitmap bitmap;

    @Override
    public void onProgress(LoadRequest request, int percent) {
      progress.add(percent);
    }

    @Override
    public void onComplete(LoadRequest request, Bitmap bitmap) {
      this.complete = true;
      this.bitmap = bitmap;
    }

    Listener await() throws InterruptedException {
      long deadline = System.currentTimeMillis() + 20000;
      while (!complete && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(10);
      }
      assertTrue("load did not complete", complete);
      return this;
    }
  }

  @Before
  public void setUp() throws Exception {
    AppContext.context = RuntimeEnvironment.getApplication();
    loader = ImageLoader.getInstance();
    loader.config.httpStack = (HttpStack) new LayoutHttpClientFactory().get();
    endpoint = HttpsEndpoint.start();
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
    endpoint.serve("/photo.png", png.toByteArray());
  }

  @After
  public void tearDown() throws Exception {
    endpoint.close();
  }

  private Listener load(LoadRequest request, Listener listener) throws InterruptedException {
    loader.load(request);
    return listener.await();
  }

  @Test
  public void loadsOverTheNetworkThenFromTheCachesWithTheEndpointGone() throws Exception {
    String url = "https://endpoint.example/photo.png";
    Listener fetched = new Listener();
    LoadRequest request = new LoadRequest(url, fetched);
    request.maxSize = new ImageSize(10, 10);
    load(request, fetched);
    assertEquals(20, fetched.bitmap.getWidth());
    assertEquals(15, fetched.bitmap.getHeight());
    assertEquals(Integer.valueOf(100), fetched.progress.get(fetched.progress.size() - 1));
    assertEquals(1, endpoint.requests.size());
    endpoint.close();

    Listener fromMemory = new Listener();
    loader.load(new LoadRequest(url, fromMemory));
    assertTrue(fromMemory.complete);
    assertEquals(fetched.bitmap, fromMemory.bitmap);

    // memory holds it sampled at 2: a request that wants it whole is decoded again from disk
    Listener fromDisk = new Listener();
    LoadRequest whole = new LoadRequest(url, fromDisk);
    whole.maxSampleSize = 1;
    load(whole, fromDisk);
    assertEquals(40, fromDisk.bitmap.getWidth());
    assertEquals(30, fromDisk.bitmap.getHeight());
  }

  @Test
  public void aFailedLoadCompletesWithoutABitmap() throws Exception {
    Listener missing = new Listener();
    load(new LoadRequest("https://endpoint.example/none.png", missing), missing);
    assertNull(missing.bitmap);
  }

  @Test
  public void aCancelledLoadCompletesWithoutABitmapAndFetchesNothing() throws Exception {
    Listener listener = new Listener();
    LoadRequest request = new LoadRequest("https://endpoint.example/photo.png?cancelled", listener);
    synchronized (loader.lock) {
      loader.load(request);
      loader.cancel(request);
    }
    assertTrue(listener.complete);
    assertNull(listener.bitmap);
    long deadline = System.currentTimeMillis() + 20000;
    while (loader.requestsByKey.containsKey(request.source.cacheKey) && System.currentTimeMillis() < deadline) {
      Thread.sleep(10);
    }
    assertTrue(endpoint.requests.isEmpty());
  }
}
