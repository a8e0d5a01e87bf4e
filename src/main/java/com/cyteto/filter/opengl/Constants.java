package com.cyteto.filter.opengl;

public class Constants {
    public static final int ERROR_SURFACE_TEXTURE_START_FAILED = 1000000;
}
