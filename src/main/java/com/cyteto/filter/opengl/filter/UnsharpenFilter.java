/*
 * Sharpens by running a group of two passes: a GaussianBlurFilter, then the inner UnSharpen pass.
 * UnSharpen binds the filter's source texture to texture unit 1 as "inputImageTexture2", with its
 * own unrotated coordinate buffer. It reads the blurred image through "inputImageTexture" and
 * mixes the two by the intensity given to setSpecIntensity.
 */
package com.cyteto.filter.opengl.filter;

import android.opengl.GLES20;

import com.cyteto.filter.opengl.utils.TextureRotationUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * 锐化类
 */
public class UnsharpenFilter extends AbsOpenGLImageFilterGroup {
    
    @Override
    protected FilterGroup createFilterGroup() {
        // The blur filter is added first and the blending UnSharpen pass second.
        List<RenderFilterInf> sharpenFilters =new ArrayList<RenderFilterInf>();
        GaussianBlurFilter blurFilter=new GaussianBlurFilter();
        sharpenFilters.add(blurFilter);

        // This pass mixes the blurred input with the sharp source texture by the intensity.
        UnSharpen unsharpenFilter = new UnSharpen();

        sharpenFilters.add(unsharpenFilter);
        return new FilterGroup(sharpenFilters);
    }
    
    /**
     * Second pass of the group: it sets the second coordinate attribute, the intensity uniform and
     * the source-texture sampler before each draw.
     */
    class UnSharpen extends AbsOpenGLImageFilter {

        /**
         * Result = sharp * intensity + blurred * (1 - intensity), with alpha taken from the sharp
         * image. Intensity 1.0 gives the sharp image and 0.0 the blurred one. Above 1.0 the result
         * moves away from the blur: sharp 0.6, blurred 0.4 and intensity 1.5 give 0.7. Texture 2
         * is read with textureCoordinate2 and texture 1 with textureCoordinate.
         */
        private static final String FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;" +
                "varying highp vec2 textureCoordinate2;" +
                "uniform sampler2D inputImageTexture;" +
                "uniform sampler2D inputImageTexture2; " +
                "uniform highp float intensity;" +
                "void main()" +
                "{" +
                "\t\tlowp vec4 sharpImageColor = texture2D(inputImageTexture2, textureCoordinate2);" +
                "\t\tlowp vec3 blurredImageColor = texture2D(inputImageTexture, textureCoordinate).rgb; " +
                "\t\tgl_FragColor = vec4(sharpImageColor.rgb * intensity + blurredImageColor * (1.0 - intensity), sharpImageColor.a);" +
                "}";

        private static final String VERTEX_SHADER = "attribute vec4 position; " +
                "attribute vec4 inputTextureCoordinate; " +
                "attribute vec4 inputTextureCoordinate2; " +
                "varying vec2 textureCoordinate; " +
                "varying vec2 textureCoordinate2; " +
                "uniform mat4 uMVPMatrix; " +
                "void main() { " +
                "\t\tgl_Position = position*uMVPMatrix; " +
                "\t\ttextureCoordinate = inputTextureCoordinate.xy; " +
                "\t\ttextureCoordinate2 = inputTextureCoordinate2.xy; " +
                "}";

        /**
         * A copy of the no-rotation coordinates, so that writes to this array leave the shared
         * table unchanged.
         */
        private final float[] IMAGE = Arrays.copyOf(TextureRotationUtil.TEXTURE_NO_ROTATION,
                TextureRotationUtil.TEXTURE_NO_ROTATION.length);

        
        private int maInputTextureCoordinate2Handle;
        private int muInputTexture2Handle;
        private int muIntensityHandle;

        private FloatBuffer mTextureCoordinateBuffer;
        private float mProgress;

        public UnSharpen() {
            super(VERTEX_SHADER, FRAGMENT_SHADER);


            initTextCoordinateBuffer();
        }

        private void initTextCoordinateBuffer() {
            // Four bytes per float, in native byte order, in a direct buffer that GL can read
            // from.
            mTextureCoordinateBuffer = ByteBuffer.allocateDirect(IMAGE.length * 4).order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            // Rewound to position 0 so that GL reads from the first coordinate.
            mTextureCoordinateBuffer.put(IMAGE).position(0);
            
        }

        @Override
        public void onPreDrawArray() {
            // Two floats per vertex with stride 0, meaning the pairs are packed with no gaps.
            GLES20.glVertexAttribPointer(maInputTextureCoordinate2Handle, 2, GLES20.GL_FLOAT, false, 0, mTextureCoordinateBuffer);
            GLES20.glEnableVertexAttribArray(maInputTextureCoordinate2Handle);

            // mProgress is 0 until setSpecIntensity is called, and at 0 the output is the blurred
            // image alone.
            GLES20.glUniform1f(muIntensityHandle, mProgress);

            // Unit 1 holds the unblurred source, and the sampler uniform below is set to that same
            // index, 1.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, getSourceTexture());
            GLES20.glUniform1i(muInputTexture2Handle, 1);
        }

        @Override
        public void setSpecIntensity(float progress) {
            super.setSpecIntensity(progress);
            this.mProgress = progress;
        }

        /**
         * The handles are looked up from the linked program; onPreDrawArray uses them on every
         * draw.
         */
        @Override
        public void onInited() {
            maInputTextureCoordinate2Handle = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
            muIntensityHandle = GLES20.glGetUniformLocation(getProgram(), "intensity");
            muInputTexture2Handle = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        }

        /**
         * Left empty: this pass takes no extra coordinates and ignores rotation, so the second
         * coordinate set stays unrotated.
         */
        @Override
        public void addVertextAndTextureCoordinate(Collection collection) {
        }

        @Override
        public void setTextureAngle(int angle) {
        }
    }
}
