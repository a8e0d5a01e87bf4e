/*
 * Turns a raw shader resource stream into GLSL source text, as used by ImageAdjustFilter.
 */
package com.cyteto.filter.opengl.filter;

import android.content.Context;

import java.io.InputStream;

public interface ShaderDecoder {
    String decode(Context context, InputStream rawShader);
}
