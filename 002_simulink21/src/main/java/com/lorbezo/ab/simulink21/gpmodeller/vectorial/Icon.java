/*
 * A displayable container of graphic items with a coordinate system whose default extent runs from
 * -100 to 100 on both axes. Bounds come from that extent. display and replaceMacro pass through to
 * each item in list order, so later items paint over earlier ones.
 */
package com.lorbezo.ab.simulink21.gpmodeller.vectorial;

import com.lorbezo.ab.simulink21.gpmodeller.GMInstance;
import com.geensys.swt.diagrams.Displayable;
import com.geensys.swt.diagrams.DisplayingContext;
import com.geensys.swt.geometry.Geometry;
import com.geensys.swt.graphics.GC;

import java.util.ArrayList;
import java.util.List;

public class Icon implements Displayable {
	private CoordinateSystem 		coordinateSystem = new CoordinateSystem(new float[]{-100,-100,100,100});
	private List<GraphicItem> 	graphics = new ArrayList<GraphicItem>();
	
	public CoordinateSystem getCoordinateSystem() {
		return coordinateSystem;
	}

	public void setCoordinateSystem(CoordinateSystem coordinateSystem) {
		this.coordinateSystem = coordinateSystem;
	}

	public List<GraphicItem> getGraphics() {
		return graphics;
	}

	public void setGraphics(List<GraphicItem> graphics) {
		this.graphics = graphics;
	}

	public void getBounds(float[] boundingRectangle, DisplayingContext context) {
		// Bounds ignore the items themselves and copy only the coordinate system's extent.
		Geometry.copyPoints(coordinateSystem.getExtent(), boundingRectangle);
	}

	public void display(GC gc, DisplayingContext context) {
		for (GraphicItem g: graphics) {
			g.display(gc, context);
		}
	}

	/**
	 * Replace macros by instance data
	 * @param instance
	 */
	public void replaceMacro(GMInstance instance) {
		for (GraphicItem item: graphics) {
			item.replaceMacro(instance);
		}
	}

}
