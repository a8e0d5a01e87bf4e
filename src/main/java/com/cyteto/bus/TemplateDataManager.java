/*
 * Loads collage templates from the app assets, grouped by subfolder of configs, and hands them out
 * either as freshly copied lists or as the loaded lists themselves. initData sorts the subfolder
 * names, parses each config file in each subfolder with ConfigJsonParser, and appends each
 * folder's list to allTemplates. The other methods treat the group at index size - 1 as the group
 * for a given size. initData must run before the copy and reference methods can return any
 * templates.
 */
package com.cyteto.bus;

import android.content.Context;

import com.cyteto.JsonConfig.ConfigJsonParser;
import com.cyteto.collage2.DataStruct.CollageViewDataSet;
import com.cyteto.util.CommonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class TemplateDataManager
{
    private final String AssetConfigPath = "configs";
    private static TemplateDataManager templateDataManager;

    /**
     * Outer index follows the sorted folder order from initData; each inner list holds one parsed
     * config per file in that folder.
     */
    private List<List<CollageViewDataSet>> allTemplates = new ArrayList<>();    //all custom Templates
    private List<CollageViewDataSet> specifiedTemplates = new ArrayList<CollageViewDataSet>();//current Templates
    /**
     * -1 means nothing selected; written by setSpecifiedTemplatesReference and range-checked in
     * getSpecifiedTemplatesReference.
     */
    private int selectedIndex = -1;
    /**
     * Same scheme as selectedIndex, for the setSelect/getSelect pair.
     */
    private int collageselectedIndex = -1;

    private TemplateDataManager()
    {
    }

    public static TemplateDataManager getInstance()
    {
        if (templateDataManager == null)
            templateDataManager = new TemplateDataManager();
        return templateDataManager;
    }

    /**
     * Returns the list filled by setSpecifiedTemplatesCopy itself, so it changes whenever that
     * method is called again.
     */
    public List<CollageViewDataSet> getSpecifiedTemplatesCopy()
    {
        return specifiedTemplates;
    }

    //get Specific templates clone
    public void setSpecifiedTemplatesCopy(int size)
    {
        // Cleared first so an out-of-range size leaves the list empty rather than holding the
        // previous group.
        specifiedTemplates.clear();
        // Only sizes 1 to 10 pass; size 3 reads group index 2. If fewer groups than size were
        // loaded, get throws IndexOutOfBoundsException.
        if (size < 1 || size > 10)
            return;

        List<CollageViewDataSet> templates = allTemplates.get(size - 1);
        for (CollageViewDataSet temp : templates)
        {
            // Stores copy() of each loaded template rather than the loaded object.
            specifiedTemplates.add(temp.copy());
        }

    }

    //return Specific Templates Reference
    public List<CollageViewDataSet> getSpecifiedTemplatesReference()
    {
        // Checks both ends, so an unset index (-1) or one past the loaded groups yields a new
        // empty list instead of an exception. A found list is the one in allTemplates.
        if (allTemplates.size() > selectedIndex && selectedIndex >= 0)
            return allTemplates.get(selectedIndex);
        else
            return new ArrayList<>();
    }


    public List<CollageViewDataSet> getSelectSpecifiedTemplatesReference()
    {
        if (allTemplates.size() > collageselectedIndex && collageselectedIndex >= 0)
            return allTemplates.get(collageselectedIndex);
        else
            return new ArrayList<>();
    }
    public void setSelectSpecifiedTemplatesReference(int size)
    {
        // Stored unchecked; for example, size 0 gives -1, and the getter then returns an empty
        // list.
        collageselectedIndex = size - 1;
    }

    public void setSpecifiedTemplatesReference(int size)
    {
        selectedIndex = size - 1;
    }

    public boolean hasTemplatesData()
    {
        return allTemplates.size() > 0;
    }

    public void initData(Context context)
    {
        try
        {
            allTemplates.clear();
            String[] tempPathArray = context.getAssets().list(AssetConfigPath);
            // Natural string order, so folder names sort character by character, e.g. "10" before
            // "2".
            Arrays.sort(tempPathArray, new Comparator<String>()
            {
                @Override
                public int compare(String o1, String o2)
                {
                    return o1.compareTo(o2);
                }
            });
            for (String path : tempPathArray)
            {
                String[] templatePathArray = context.getAssets().list(AssetConfigPath + "/" + path);
                List<CollageViewDataSet> templates = getTemplate("assets://" + AssetConfigPath + "/" + path, templatePathArray);
                allTemplates.add(templates);
            }
        } catch (IOException e)
        {
            // On IOException the groups already appended stay, so allTemplates may be only partly
            // filled.
            e.printStackTrace();
        }
    }

    private List<CollageViewDataSet> getTemplate(String basePath, String[] pathArray)
    {
        List<CollageViewDataSet> rstList = new ArrayList<>();
        for (String path : pathArray)
        {
            // One entry per file name, in the order AssetManager.list returned them; these names
            // are not sorted here.
            rstList.add(ConfigJsonParser.readConfig(CommonUtil.pathContant(basePath, path)));
        }
        return rstList;
    }

    /*
     * return string of specified templates
     */
    public String[] getSpecifiedTemplatesPath()
    {

        return new String[]{};
    }

    /**
     * Parses each path from getSpecifiedTemplatesPath with ConfigJsonParser into a list in the
     * same order.
     */
    public List<CollageViewDataSet> getSpecifiedTemplatesInfo()
    {
        String[] pathArray = getSpecifiedTemplatesPath();
        List<CollageViewDataSet> rstList = new ArrayList<>();
        for (String path : pathArray)
        {
            rstList.add(ConfigJsonParser.readConfig(path));
        }
        return rstList;
    }

}
