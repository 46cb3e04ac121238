/*
 * Saves and loads one Java-serialized object in a file in the app's private storage, found through
 * RadarMeApplication's context. loadObject returns null on any failure. saveObject overwrites the
 * file and returns true only once writeObject has finished without an IOException.
 */
package com.daldalin.radarme.common;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectStorage {

	public static Object loadObject(String filePath) {

		Object result = null;

		try (FileInputStream fis = RadarMeApplication.getAppContext().openFileInput(filePath);
				ObjectInputStream ois = new ObjectInputStream(fis)) {
			result = ois.readObject();
			ois.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	public static boolean saveObject(String filePath, Object value) {

		boolean saved = false;

		try (FileOutputStream fos = RadarMeApplication.getAppContext().openFileOutput(filePath,
					Context.MODE_PRIVATE);
				ObjectOutputStream oos = new ObjectOutputStream(fos)) {
			oos.writeObject(value);
			oos.close();
			saved = true;
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return saved;
	}

}
