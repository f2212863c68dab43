/*
 * Placeholder ancestor holding only a source port and mark zero; isNull always returns true.
 */
package com.lorbezo.ab.simulink21.gpmodeller.introspection_layer;

import com.lorbezo.ab.simulink21.gpmodeller.GMInstancePort;

public class GMNullAncestor extends GMAncestor {

	public GMNullAncestor(GMInstancePort srcPort) {
		super();
		this.srcPort = srcPort;
		this.mark = 0;
	}
		
	public boolean isNull() {
		return true;
	}

}
