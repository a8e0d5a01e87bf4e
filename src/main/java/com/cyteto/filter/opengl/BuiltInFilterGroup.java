package com.cyteto.filter.opengl;

public enum BuiltInFilterGroup {

    BOX_BLUR,

    GAUSSIAN_BLUR,

    UNSHARPEN;
}
