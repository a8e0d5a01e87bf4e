/*
 * Base for filter groups. Every group uses index -1, packaged shaders and no options, turns off
 * the single progress value and lomo, and leaves per-member progress to subclasses.
 */
package com.cyteto.filter.opengl;

public abstract class OpenGLFilterGroup extends OpenGLFilter{

    private static final long serialVersionUID = 1L;

    public OpenGLFilterGroup() {
        super(-1,false,null);
    }

    @Override
    public boolean isFilterProgressAble() {
        return false;
    }

    @Override
    public boolean isLomoEnable() {
        return false;
    }

    @Override
    public void setLomo(boolean lomo) {}

    public abstract float getRealProgress(int index);

    public abstract void setFilterProgress(int index, int filterProgress);
}
