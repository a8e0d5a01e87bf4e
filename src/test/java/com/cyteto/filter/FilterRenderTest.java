/*
 * Runs filters on a 40 by 30 bitmap with GLES20 calls handled by RecordingGLES20, then checks the
 * returned bitmap and what reached GL: shader sources, uniform values and bound textures. setUp
 * clears the recorder so each test reads only its own calls, and fills the source with one color
 * so assertSourceIntact can show that filtering left it as it was.
 */
package com.cyteto.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;

import com.cyteto.collage.R;
import com.cyteto.filter.opengl.Filter;
import com.cyteto.filter.opengl.OpenGLFreedomFilter;
import com.cyteto.filter.opengl.filter.UnsharpenFilter;
import com.cyteto.filter.opengl.renderer.STEGLFilterRender;
import com.cyteto.filter.opengl.utils.PixelBuffer;

import java.io.File;
import java.io.FileWriter;
import java.util.HashSet;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/**
 * TattooFilter called as CollageLayout.filter calls it, on its worker: filterBitmap inside a catch
 * of Exception.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingGLES20.class)
public class FilterRenderTest {
    private Context context;
    private Bitmap source;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        RecordingGLES20.reset();
        // ARGB_8888 with one fill color gives every pixel the same value for the intact check.
        source = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.rgb(200, 100, 50));
    }

    private void assertSourceIntact() {
        assertFalse(source.isRecycled());
        assertEquals(40, source.getWidth());
        // Pixel (13,17) is an interior point; any change to the fill would show there.
        assertEquals(Color.rgb(200, 100, 50), source.getPixel(13, 17));
    }

    @Test
    public void listedFilterRendersItsDecodedShadersWithTheConfigUniformsAndTexture() throws Exception {
        // Id 202 with its drawable and string resources selects the stored filter whose config the
        // uniform checks below expect.
        TattooFilter film = new TattooFilter(202, R.drawable.com_st_filter_opengl_202, R.string.com_st_filter_opengl_202);
        Bitmap result = film.filterBitmap(context, source);

        assertNotNull(result);
        // A new bitmap of the source's size comes back, and the source itself is neither recycled
        // nor changed.
        assertNotSame(source, result);
        assertEquals(40, result.getWidth());
        assertEquals(30, result.getHeight());
        assertSourceIntact();
        // the stored shaders reached GL decoded
        assertEquals(2, RecordingGLES20.shaderSources.size());
        assertTrue(RecordingGLES20.shaderSources.get(0).contains("gl_Position = uMVPMatrix * position;"));
        assertTrue(RecordingGLES20.shaderSources.get(1).contains("uniform sampler2D overlayTexture;"));
        // argumentConfig of com_st_filter_config_202, progress 100 and no lomo
        assertEquals(0.85f, RecordingGLES20.floatOf("saturation"), 0f);
        assertEquals(1.05f, RecordingGLES20.floatOf("redScale"), 0f);
        assertEquals(0.35f, RecordingGLES20.floatOf("overlayMix"), 0f);
        assertEquals(1f, RecordingGLES20.floatOf("specIntensity"), 0f);
        // 0 because lomo was not turned on.
        assertEquals(0f, RecordingGLES20.floatOf("vignetteFlag"), 0f);
        // textureConfig: the helper texture sits on unit 1, the source on unit 0
        assertEquals(1, (int) RecordingGLES20.intOf("overlayTexture"));
        assertEquals(0, (int) RecordingGLES20.intOf("inputImageTexture"));
        assertEquals(2, new HashSet<Integer>(RecordingGLES20.drawnTextures).size());
    }

    @Test
    public void lomoTurnedOnReachesTheShader() throws Exception {
        // Going through getFilter gives a Filter on which setLomo can be called before rendering,
        // and then vignetteFlag becomes 1.
        Filter film = new TattooFilter(202, R.drawable.com_st_filter_opengl_202, R.string.com_st_filter_opengl_202).getFilter(context);
        film.setLomo(true);
        assertNotSame(source, film.filterBitmap(context, source, false));
        assertEquals(1f, RecordingGLES20.floatOf("vignetteFlag"), 0f);
    }

    @Test
    public void downloadedFilterRendersTheShadersOfItsFiles() throws Exception {
        File vertex = new File(context.getFilesDir(), "down.vsh");
        File fragment = new File(context.getFilesDir(), "down.fsh");
        write(vertex, "void main() { gl_Position = position; }\n");
        write(fragment, "void main() { gl_FragColor = vec4(1.0); }\n");
        OpenGLFreedomFilter filter = new OpenGLFreedomFilter(9001, true, null);
        // The config is JSON naming the two shader files under the keys vertex and fragment.
        filter.setConfig(context, new JSONObject().put("vertex", vertex.getPath()).put("fragment", fragment.getPath()).toString());

        assertNotSame(source, filter.filterBitmap(context, source, false));
        // The file contents reach GL unchanged, trailing newline included.
        assertEquals("void main() { gl_Position = position; }\n", RecordingGLES20.shaderSources.get(0));
        assertEquals("void main() { gl_FragColor = vec4(1.0); }\n", RecordingGLES20.shaderSources.get(1));
    }

    private static void write(File file, String text) throws Exception {
        // The text is plain ASCII, so the default charset of FileWriter does not change the bytes.
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
    }

    @Test
    public void unsharpenBlendsTheBlurWithTheSharpSource() {
        UnsharpenFilter sharpen = new UnsharpenFilter();
        sharpen.setSpecIntensity(1.5f);
        PixelBuffer buffer = new PixelBuffer(40, 30);
        // Drives the renderer directly through a PixelBuffer of the source's size; getBitmap makes
        // it draw, and both are destroyed afterwards.
        STEGLFilterRender renderer = new STEGLFilterRender(source, 0, 0, new RectF(0, 0, 1, 1));
        renderer.setFilter(sharpen);
        buffer.setRenderer(renderer);
        buffer.getBitmap();
        renderer.destroy();
        buffer.destroy();

        // The intensity set before drawing reaches its uniform, and the second input texture goes
        // to unit 1.
        assertEquals(Float.valueOf(1.5f), RecordingGLES20.floatOf("intensity"));
        assertEquals(1, (int) RecordingGLES20.intOf("inputImageTexture2"));
    }
}
