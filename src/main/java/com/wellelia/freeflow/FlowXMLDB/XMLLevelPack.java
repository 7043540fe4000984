/*
 * Raw result of parsing one LevelPack element: its level nodes keyed by board size as a decimal
 * string, along with the pack attributes.
 */
package com.wellelia.freeflow.FlowXMLDB;

import java.util.ArrayList;
import java.util.HashMap;

public class XMLLevelPack {
	public HashMap<String, ArrayList<XmlLevelNode>> xmlLevels;
	public String name;
	public String description;
	public int packType;
	public String sku;
	public XMLLevelPack(){
		xmlLevels = new HashMap<String, ArrayList<XmlLevelNode>>(); 
		packType = FlowLevelPack.PackPremium;
	}
}
