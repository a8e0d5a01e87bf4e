/*
 * Runs the given shaders with every hook left empty, so only the base class's setup reaches the
 * program, with no extra uniforms or textures.
 */
package com.cyteto.filter.opengl.filter;

import java.util.Collection;

public class SimpleFilter extends AbsOpenGLImageFilter {
    public SimpleFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    @Override
    public void addVertextAndTextureCoordinate(Collection vertexAndTextureCoordinate) {

    }

    @Override
    public void setTextureAngle(int angle) {

    }

    @Override
    public void onInited() {

    }

    @Override
    public void onPreDrawArray() {

    }

}
