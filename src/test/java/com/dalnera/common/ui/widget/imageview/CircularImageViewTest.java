package com.dalnera.common.ui.widget.imageview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.dalnera.common.app.AppContext;
import com.dalnera.common.imageloader.ImageLoader;
import com.dalnera.common.network.http.HttpStack;
import com.dalnera.layout.export.LayoutHttpClientFactory;

import host.HttpsEndpoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class CircularImageViewTest {
    @Test
    public void setUrlShowsTheLoadedImage() throws Exception {
        AppContext.context = RuntimeEnvironment.getApplication();
        ImageLoader.getInstance().config.httpStack = (HttpStack) new LayoutHttpClientFactory().get();
        try (HttpsEndpoint endpoint = HttpsEndpoint.start()) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
            endpoint.serve("/avatar.png", png.toByteArray());
            CircularImageView avatar = new CircularImageView(AppContext.context);
            avatar.setUrl("https://endpoint.example/avatar.png");
            long deadline = System.currentTimeMillis() + 20000;
            while (avatar.getDrawable() == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals(40, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());

            avatar.setUrl(null);
            assertNull(avatar.getDrawable());
        }
    }
}
