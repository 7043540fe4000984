/*
 * One level as parsed: its raw path strings in document order, an ID that defaults to empty, and
 * its board size. print logs each path.
 */
package com.wellelia.freeflow.FlowXMLDB;

import android.util.Log;

import java.util.ArrayList;

public class XmlLevelNode {
	public ArrayList<String> paths;
	public String levelID;
	public int boardDim; 
	public XmlLevelNode() {
		paths = new ArrayList<String>();
		levelID = "";
	}

	public void addPath(String toAdd) {
		paths.add(toAdd);
	}

	public void print() {
		for (String path : paths)
			if (path != null)
				Log.e("FlowFree", path);
	}
}
