/*
 * Stand-in for the tool's pluglet engine: the marker of a script class.
 */
package com.geensys.ecl.pluglet.scripting.iscript;

public interface IScript {
}
