/*
 * A FreedomFilter that ignores the texture angle, so helper bitmaps upload unrotated.
 */
package com.cyteto.filter.opengl.filter;

public class LookupFilter extends FreedomFilter {
    public LookupFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    @Override
    public void setTextureAngle(int angle) {

    }
}
