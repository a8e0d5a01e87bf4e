/*
 * Static helpers for GL ES 2.0; all except the text readers need a current GL context. loadSource
 * reads text line by line, and loadTexture creates or refills a 2D texture from a bitmap.
 * deleteTexture frees ids other than NO_TEXTURE, and loadProgram compiles two shaders through
 * loadShader and links them. Shader failures are logged and reported as 0 rather than thrown.
 */
package com.cyteto.filter.opengl.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Plain GL helpers: raw text resources, textures and shader programs.
 */
public class OpenGLUtils {
    /**
     * -1 marks "no texture yet": loadTexture then creates one, and deleteTexture skips it.
     */
    public static final int NO_TEXTURE = -1;

    /**
     * Reads a raw resource as text, as stored (no decoding).
     */
    public static String loadRawSource(Context context, int rawId) throws IOException {
        return loadSource(context.getResources().openRawResource(rawId));
    }

    /**
     * Reads a stream as text, as stored (no decoding), and closes it.
     */
    public static String loadSource(InputStream in) throws IOException {
        // Uses the platform default charset. readLine drops each line ending, so every line, the
        // last one too, ends in a single '\n'; e.g. "a\r\nb" becomes "a\nb\n".
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder builder = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                builder.append(line).append('\n');
            }
        } finally {
            // Closing the reader also closes the given stream, even when reading throws.
            reader.close();
        }
        return builder.toString();
    }

    /**
     * Uploads the bitmap. NO_TEXTURE makes a new texture; another id is refilled in place. Returns
     * the texture id.
     */
    public static int loadTexture(Bitmap bitmap, int usedTexId) {
        int[] textures = new int[1];
        if (usedTexId == NO_TEXTURE) {
            GLES20.glGenTextures(1, textures, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            // Clamp-to-edge with no mipmaps keeps textures whose sides are not powers of two
            // complete in GL ES 2.0.
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, usedTexId);
            // Overwrites from (0,0) without resizing, so the bitmap must fit within the texture's
            // existing size; in both branches the texture is left bound.
            GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, bitmap);
            textures[0] = usedTexId;
        }
        return textures[0];
    }

    /**
     * Deletes the textures that were made (ids other than NO_TEXTURE).
     */
    public static void deleteTexture(int[] textures) {
        if (textures == null) {
            return;
        }
        for (int texture : textures) {
            if (texture != NO_TEXTURE) {
                GLES20.glDeleteTextures(1, new int[]{texture}, 0);
            }
        }
    }

    /**
     * Compiles and links the two shaders; returns 0 when either fails.
     */
    public static int loadProgram(String vertexSource, String fragmentSource) {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (vertex == 0 || fragment == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // Attached shaders are only flagged for deletion, so the linked program keeps working.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        if (status[0] == 0) {
            Log.e("OpenGLUtils", "link failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // On failure the info log is written to the log and the shader is deleted before 0 is
        // returned.
        if (status[0] == 0) {
            Log.e("OpenGLUtils", "compile failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
