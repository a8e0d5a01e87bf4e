/*
 * Mirrors the fields of a template's main JSON config file.
 */
package com.cyteto.JsonConfig;

public class MainJsonObject {
    public int configType;
    public CollagePointSet[] rects;
    public CollagePointSet[] moveLines;
    public String preview;
    public String preview2;
}
