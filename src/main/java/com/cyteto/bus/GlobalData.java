/*
 * Acts as a single shared holder that passes a collage template, the images placed in it and
 * arbitrary parameter objects between screens. One caller stores a value through a setter on
 * getInstance(), and another reads it back through the matching getter.
 */
package com.cyteto.bus;

import com.cyteto.collage2.DataStruct.CollageImage;
import com.cyteto.collage2.DataStruct.CollageViewDataSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * global temporary data for transformation
 */
public class GlobalData {

    private static GlobalData globalData = new GlobalData();

    private CollageViewDataSet showTemplate;
    private List<CollageImage> collageImageList = new ArrayList<CollageImage>();
    private List<Objects> paramObjectList = new ArrayList<Objects>();
    private Object paramObject;

    private GlobalData() {

    }

    public static GlobalData getInstance() {
        return globalData;
    }

    public CollageViewDataSet getShowTemplate() {
        return showTemplate;
    }

    public void setShowTemplate(CollageViewDataSet template) {
        showTemplate = template;
    }

    /**
     * Returns the held list itself, not a copy, so changes made through it are seen by every later
     * reader.
     */
    public List<CollageImage> getCollageImageList() {
        return collageImageList;
    }

    /**
     * Replaces the reference, so lists returned before this call keep the old contents.
     */
    public void setCollageImageList(List<CollageImage> list) {
        collageImageList = list;
    }

    public List<Objects> getParamObjectList() {
        return paramObjectList;
    }

    public void setParamObjectList(List<Objects> list) {
        paramObjectList = list;
    }

    public Object getParamObject() {
        return paramObject;
    }

    /**
     * Holds a single untyped value; readers must cast it to whatever type the writer stored.
     */
    public void setParamObject(Object object) {
        paramObject = object;
    }

}
