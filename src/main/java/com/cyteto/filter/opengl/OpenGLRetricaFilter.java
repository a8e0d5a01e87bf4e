/*
 * A FreedomFilter variant that adds no behaviour of its own; it passes its id, download flag and
 * options straight to the parent.
 */
package com.cyteto.filter.opengl;

public class OpenGLRetricaFilter extends OpenGLFreedomFilter {
	private static final long serialVersionUID = 1L;

	public OpenGLRetricaFilter(int id, boolean isDownload,
			FilterOptions filterOptions) {
		super(id, isDownload, filterOptions);
	}

}
