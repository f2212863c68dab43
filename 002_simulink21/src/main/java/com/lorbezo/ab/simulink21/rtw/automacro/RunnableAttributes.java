/*
 * Holds what RunnableInfo records about one port access or inter-runnable variable: its direction,
 * whether it is an inter-runnable variable, whether it is implicit or queued, its port and data
 * element names, and whether a lookup found it. Each field is set and read only through plain
 * setters and getters, with no checks.
 */
package com.lorbezo.ab.simulink21.rtw.automacro;

class RunnableAttributes{


private boolean isFound ;
private boolean inOut ;
private boolean isIRV ;
private boolean isImplicit ;
private boolean isQueued ;
private String portname;
private String dataelem;

public void setIsFound(boolean value){
	isFound = value;
}

public void setInOut(boolean value){
	inOut = value;
}

public void setIsIRV(boolean value){
	isIRV = value;
}

public void setIsImplicit(boolean value){
	isImplicit = value;
}

public void setIsQueued(boolean value){
	isQueued = value;
}

public void setPortname(String name){
	portname = name;
}

public void setDataelem(String name){
	dataelem = name;
}




public boolean getIsFound(){
	return(isFound);
}

public boolean getInOut(){
	return(inOut);
}

public boolean getIsIRV(){
	return(isIRV);
}

public boolean getIsImplicit(){
	return(isImplicit);
}

public boolean getIsQueued(){
	return(isQueued);
}

public String getPortname(){
	return(portname);
}

public String getDataelem(){
	return(dataelem);
}


}
