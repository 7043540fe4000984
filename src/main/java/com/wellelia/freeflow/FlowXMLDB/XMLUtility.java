/*
 * Loads the level database from the raw resource and parses it with a pull parser into a list of
 * XMLLevelPack objects. readXML reads the whole resource into a string through getReaderFromRes
 * and readStringFromReader. It then walks the parse events, building a pack, a per-board list of
 * levels and a current level as the matching tags open. Finished objects are filed into their
 * parents as the tags close. readStringFromFile is a separate reader for text files on external
 * storage.
 */
package com.wellelia.freeflow.FlowXMLDB;

import android.os.Environment;

import com.wellelia.freeflowfree.R;
import com.wellelia.pixelengine.ObjectRegistry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLUtility {
	public XMLUtility() {
	}

	/**
	 * Returns null if reading or parsing fails; otherwise it returns every pack in document order.
	 */
	public ArrayList<XMLLevelPack> readXML() {
		XmlPullParserFactory factory = null;
		try {
			factory = XmlPullParserFactory.newInstance();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}

		factory.setNamespaceAware(true);
		XmlPullParser xpp;
		try {
			int boardDim = 0;
			XmlLevelNode level = null;
			ArrayList<XMLLevelPack> database = new ArrayList<XMLLevelPack>();
			XMLLevelPack levelPack = null;
			ArrayList<XmlLevelNode> levels = new ArrayList<XmlLevelNode>();
			xpp = factory.newPullParser();

			// Parsing starts from an in-memory copy of the whole resource.
			String stringFromFile = readStringFromReader(getReaderFromRes());
			if (stringFromFile == null)
				return null;

			StringReader sr = new StringReader(stringFromFile);

			xpp.setInput(sr);

			int eventType;
			eventType = xpp.getEventType();

			// Board elements are expected inside a LevelPack and Level elements inside a Board,
			// because the closing tags store their results into those open objects.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_DOCUMENT) {

				} else if (eventType == XmlPullParser.START_TAG) {
					String tagName = xpp.getName();
					if (tagName.equalsIgnoreCase("LevelPack")) {
						levelPack = new XMLLevelPack();
						// Pack attributes are read by position: the name, then the description,
						// then the numeric pack type, and the SKU only when a fourth attribute is
						// present.
						if (xpp.getAttributeCount() > 0) {
							levelPack.name = xpp.getAttributeValue(0);
							levelPack.description = xpp.getAttributeValue(1); 
							levelPack.packType = Integer.parseInt(xpp.getAttributeValue(2));
							if (xpp.getAttributeCount() > 3)
								levelPack.sku = xpp.getAttributeValue(3);
						}
					}  else if (tagName.equalsIgnoreCase("Board")) {
						levels = new ArrayList<XmlLevelNode>();
						// The board's first attribute is its size. Each level opened afterwards
						// records that size.
						boardDim = Integer.parseInt(xpp.getAttributeValue(0));
					} else if (tagName.matches(".*Level.*")) {
						level = new XmlLevelNode();
						level.boardDim = boardDim;
						if (xpp.getAttributeCount() > 0) {
							level.levelID = xpp.getAttributeValue(0);
						}
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					String tagName = xpp.getName();
					if (tagName.equalsIgnoreCase("LevelPack")) {
						database.add(levelPack);
						levelPack = null;
					} else if (tagName.equalsIgnoreCase("Board")) {
						// The size is stored as a string key. A second Board with the same size in
						// one pack replaces the first list.
						levelPack.xmlLevels.put(boardDim + "", levels);
						levels = null;
					} else if (tagName.equalsIgnoreCase("Level")) {
						levels.add(level);
						level = null;
					}
				} else if (eventType == XmlPullParser.TEXT && !xpp.isWhitespace()) {
					String text = xpp.getText();

					if (level != null && text.length() != 0) {
						level.addPath(text);
					}
				}
				eventType = xpp.next();
			}
			return database;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Rejoins the lines with a newline after each one, then closes the reader. It returns null on
	 * an I/O error.
	 */
	public String readStringFromReader(BufferedReader br)
	{
		try {
			StringBuilder text = new StringBuilder();

			String line;
			while ((line = br.readLine()) != null) {
				text.append(line);
				text.append('\n');
			}
			br.close();

			return text.toString();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Reads a file relative to the external storage root. It returns null unless storage is
	 * mounted read-write, and also on an I/O error.
	 */
	public String readStringFromFile(String filename) {
		// Get the text file
		File file;

		BufferedReader br;
		boolean mExternalStorageWriteable = false;
		boolean mExternalStorageAvailable = false;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mExternalStorageAvailable = mExternalStorageWriteable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			mExternalStorageAvailable = true;
			mExternalStorageWriteable = false;
		} else {
			mExternalStorageAvailable = mExternalStorageWriteable = false;
		}
		if (!mExternalStorageAvailable || !mExternalStorageWriteable)
			return null;
		// Storage
		File sdCard = Environment.getExternalStorageDirectory();
		file = new File(sdCard, filename);
		try {

			StringBuilder text = new StringBuilder();

			br = new BufferedReader(new FileReader(file));
			String line;
			while ((line = br.readLine()) != null) {
				text.append(line);
				text.append('\n');
			}
			br.close();

			return text.toString();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Decodes the raw level resource as UTF-8. It returns null if that encoding is unsupported.
	 */
	public BufferedReader getReaderFromRes() {
		InputStream is = ObjectRegistry.context
				.getResources().openRawResource(R.raw.freeflow);

		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(is, "UTF8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return reader;
	}
}
