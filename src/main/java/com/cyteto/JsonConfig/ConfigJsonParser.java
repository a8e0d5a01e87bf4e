/*
 * Builds a CollageViewDataSet from a template folder. It reads MainJson.json in that folder into a
 * MainJsonObject, then turns its rect and move-line point sets into lists of point arrays. Each
 * two-corner rect is expanded into four corners, and the preview file names are joined onto the
 * folder path. The folder's last path segment becomes the collage name.
 */
package com.cyteto.JsonConfig;

import android.graphics.PointF;
import android.util.Log;

import com.cyteto.collage2.DataStruct.CollageViewDataSet;
import com.cyteto.util.CommonUtil;
import com.cyteto.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class ConfigJsonParser {
    private static final String MAIN_CONFIG_NAME = "MainJson.json";

    public static CollageViewDataSet readConfig(String tempPath) {

        // For "a/b/heart" this yields "heart". With no slash, lastIndexOf gives -1 and the whole
        // path is kept.
        String collageName = tempPath.substring(tempPath.lastIndexOf("/") + 1);

        Log.e("hui", "config path: " + tempPath + "===" + collageName);


        MainJsonObject mainJsonObject =
                getMainJsonObject(CommonUtil.pathContant(tempPath, MAIN_CONFIG_NAME));

        List<PointF[]> movelineList = transfer2PointList(mainJsonObject.moveLines);
        List<PointF[]> rectList = transfer2PointList(mainJsonObject.rects);
        // Rects whose point set does not hold exactly two points are dropped here, so rectList can
        // be shorter than the JSON rects array.
        rectList = rects2PointArr(rectList);

        String previewPath = CommonUtil.pathContant(tempPath, mainJsonObject.preview);
        String previewPath2 = CommonUtil.pathContant(tempPath, mainJsonObject.preview2);

        CollageViewDataSet dataSet = new CollageViewDataSet()
                .setMoveLinePoints(movelineList)
                .setBorderPoints(rectList)
                .setPreviewPhotoPath(previewPath)
                .setPreviewPhotoPath2(previewPath2)
                .setCollageName(collageName)
        ;
        return dataSet;
    }


    public static MainJsonObject getMainJsonObject(String path) {
        return CommonUtil.jsonToBean(FileUtil.readTextFile(path), MainJsonObject.class);
    }

    public static List<PointF[]> transfer2PointList(CollagePointSet[] collagePointSets) {
        List<PointF[]> list = new ArrayList<>();
        // Each array is added as it is, not copied. A null collagePointSets throws
        // NullPointerException at this loop.
        for (CollagePointSet pointSet : collagePointSets) {
            list.add(pointSet.pointArr);
        }
        return list;
    }

    // Expands two-corner rects into four corner points, clockwise from the first corner
    public static List<PointF[]> rects2PointArr(List<PointF[]> rects) {
        List<PointF[]> list = new ArrayList<>();
        for (PointF[] pointSet : rects) {
            if (pointSet.length != 2) continue;
            PointF[] newSet = new PointF[4];
            newSet[0] = new PointF(pointSet[0].x, pointSet[0].y);
            // For corners (10,20) and (50,80) this gives (10,20), (50,20), (50,80), (10,80).
            newSet[1] = new PointF(pointSet[1].x, pointSet[0].y);
            newSet[2] = new PointF(pointSet[1].x, pointSet[1].y);
            newSet[3] = new PointF(pointSet[0].x, pointSet[1].y);

            list.add(newSet);
        }
        return list;
    }

}
