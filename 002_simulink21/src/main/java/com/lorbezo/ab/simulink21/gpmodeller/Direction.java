/*
 * Enum whose declaration order gives IN, OUT and OTHER the ordinals 0, 1 and 2.
 */
package com.lorbezo.ab.simulink21.gpmodeller;

/**
 * Direction of a port: IN (the default of ports), OUT, or OTHER for the ports past the input and
 * output groups of a block.
 */
public enum Direction {
	IN, OUT, OTHER
}
