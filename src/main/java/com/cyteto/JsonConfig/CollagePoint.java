/*
 * Plain pair of float coordinates with package-private fields.
 */
package com.cyteto.JsonConfig;

public class CollagePoint {
    float x;
    float y;
}
