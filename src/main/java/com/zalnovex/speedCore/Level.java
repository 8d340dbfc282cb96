package com.zalnovex.speedCore;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * A level: a picture and the structures to identify on it.
 */
public class Level {
	public ArrayList<Part> parts = new ArrayList<Part>();
	public int numDone;
	public int numSuccess;
	public int imageResource;

	/**
	 * Reads the levels of the current language from the raw resource named by string 25:
	 * a line with the picture's drawable name, then a line per structure "name;x,y,r[;x,y,r...]",
	 * levels apart by an empty line.
	 */
	public static ArrayList<Level> getLevels(Resources res, Context context) {
		ArrayList<Level> levels = new ArrayList<Level>();
		String pkg = context.getPackageName();
		int id = res.getIdentifier(I18nStrings.getString(25), "raw", pkg);
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(res.openRawResource(id), "UTF-8"));
			Level level = null;
			String line;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0) {
					level = null;
				} else if (level == null) {
					level = new Level();
					level.imageResource = res.getIdentifier(line, "drawable", pkg);
					levels.add(level);
				} else {
					String[] fields = line.split(";");
					Part part = new Part();
					part.name = fields[0];
					part.x = new int[fields.length - 1];
					part.y = new int[fields.length - 1];
					part.r = new int[fields.length - 1];
					for (int i = 1; i < fields.length; i++) {
						String[] circle = fields[i].split(",");
						part.x[i - 1] = Integer.parseInt(circle[0].trim());
						part.y[i - 1] = Integer.parseInt(circle[1].trim());
						part.r[i - 1] = Integer.parseInt(circle[2].trim());
					}
					level.parts.add(part);
				}
			}
			in.close();
		} catch (IOException e) {
			Log.w(GameController.TAG, "Levels not read: " + e.getLocalizedMessage());
		}
		return levels;
	}
}
