/*
 * A filter built from sub-filters, with intensity settable per sub-filter by offset.
 */
package com.cyteto.filter.opengl.filter;

import java.util.List;

public interface RenderFilterGroupInf extends RenderFilterInf {
    List getFilters();

    void setSpecIntensity(int offset, float specialArgument);


    int getFilterCount();
}
