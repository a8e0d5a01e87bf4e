/*
 * Lists the bundled English fonts, each as asset file name, display name and numeric id joined by
 * underscores, for AppDataInitManager to split apart.
 */
package com.cyteto.util;

public class AssetDataConstants {

    /**
     * Array order decides the downloadTime each font gets in a copy run. No part may contain an
     * underscore, since the split expects exactly three parts.
     */
    public static final String[] enFonts = {
            "Bevan.ttf_Bevan_100",
            "Blackjack.ttf_Blackjack_101",
            "BOYCOTT.TTF_BOYCOTT_102",
            "Capture it.ttf_Capture_103",
            "Caviar dreams.ttf_Caviar dreams_104",
            "CuteLove.ttf_CuteLove_105",
            "Distant Galaxy.ttf_Distant Galaxy_106",
            "Impact Label.ttf_Impact Label_107",
            "Josefin Slab.ttf_Josefin Slab_108",
            "KOMIK AXIS.ttf_KOMIK AXIS_109",
            "League Gothic.otf_League Gothic_110",
            "Lobster.otf_Lobster_111",
            "Market Deco.ttf_Market Deco_112",
            "Quicksand.otf_Quicksand_113",
            "Top Secret.ttf_Top Secret_114",
    };
}
