/*
 * Immutable option set made with its Builder. It carries only the ShaderDecoder; a null decoder
 * makes OpenGLFilter read packaged shaders as plain raw text.
 */
package com.cyteto.filter.opengl;

import com.cyteto.filter.opengl.filter.ShaderDecoder;

public class FilterOptions {

    private FilterOptions(Builder builder) {
        this.mDecoder = builder.decoder;
    }

    private ShaderDecoder mDecoder;

    public ShaderDecoder getShaderDecoder() {
        return mDecoder;
    }

    public static class Builder {

        protected ShaderDecoder decoder;

        public Builder setShaderDecoder(ShaderDecoder decoder) {
            this.decoder = decoder;
            return this;
        }

        public FilterOptions build() {
            return new FilterOptions(this);
        }
    }
}
