/*
 * Flux joining two instance ports, built with a fresh empty list and null, that reports itself as
 * a segment.
 */
package com.lorbezo.ab.simulink21.gpmodeller.introspection_layer;

import com.lorbezo.ab.simulink21.gpmodeller.GMInstancePort;

import java.util.ArrayList;

public class GMSegment extends GMFlux {

	public GMSegment(GMInstancePort ip1, GMInstancePort ip2) {
		super(ip1, ip2, new ArrayList<>(), null);
	}

	@Override
	public boolean isSegment() {
		return true;
	}
	
}
