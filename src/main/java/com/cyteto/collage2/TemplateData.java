package com.cyteto.collage2;

import android.graphics.PointF;

import com.cyteto.collage2.DataStruct.MoveConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Built-in move lines, for a layout that has no template file.
 */
public class TemplateData {

	/**
	 * Five pieces: two on top, three below. One line across the middle, one between the top
	 * pieces and two between the bottom ones.
	 */
	public static List<MoveConfig> getMoveConfigNew5() {
		PointF left = new PointF(0, 0.5f);
		PointF topMiddle = new PointF(0.5f, 0.5f);
		PointF bottomFirst = new PointF(1 / 3f, 0.5f);
		PointF bottomSecond = new PointF(2 / 3f, 0.5f);
		PointF right = new PointF(1, 0.5f);
		List<MoveConfig> moveConfigs = new ArrayList<MoveConfig>();
		moveConfigs.add(new MoveConfig(new PointF[]{left, bottomFirst, topMiddle, bottomSecond, right}));
		moveConfigs.add(new MoveConfig(new PointF[]{new PointF(0.5f, 0), topMiddle}));
		moveConfigs.add(new MoveConfig(new PointF[]{bottomFirst, new PointF(1 / 3f, 1)}));
		moveConfigs.add(new MoveConfig(new PointF[]{bottomSecond, new PointF(2 / 3f, 1)}));
		return moveConfigs;
	}
}
