// Replaces, for this project, the runtime's File keywords: the app's assets and internal files.
package anywheresoftware.b4a.objects.streams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Properties;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;

public class File {
	private static final String ASSETS = "AssetsDir";

	/** The marker that stands for the app's assets. */
	public static String getDirAssets() {
		return ASSETS;
	}

	public static String getDirInternal() {
		return BA.applicationContext.getFilesDir().toString();
	}

	/**
	 * Unlike the runtime, which reads the app's assets for getDirAssets(), here that marker is a
	 * plain path, so Exists, ReadList and ReadMap then look on disk.
	 */
	public static boolean Exists(String dir, String fileName) {
		return Files.exists(path(dir, fileName));
	}

	private static Path path(String dir, String fileName) {
		return new java.io.File(dir, fileName).toPath();
	}

	/** One item a line. */
	public static List ReadList(String dir, String fileName) throws IOException {
		List list = new List();
		list.Initialize();
		for (String line : Files.readAllLines(path(dir, fileName)))
			list.Add(line);
		return list;
	}

	public static void WriteList(String dir, String fileName, List list) throws IOException {
		ArrayList<String> lines = new ArrayList<String>();
		for (int i = 0; i < list.getSize(); i++)
			lines.add(String.valueOf(list.Get(i)));
		Files.write(path(dir, fileName), lines);
	}

	/** Keys and values come back as strings. */
	public static Map ReadMap(String dir, String fileName) throws IOException {
		Properties properties = new Properties();
		try (InputStream in = Files.newInputStream(path(dir, fileName))) {
			properties.load(in);
		}
		Map map = new Map();
		map.Initialize();
		for (String key : properties.stringPropertyNames())
			map.Put(key, properties.getProperty(key));
		return map;
	}

	public static void WriteMap(String dir, String fileName, Map map) throws IOException {
		Properties properties = new Properties();
		for (int i = 0; i < map.getSize(); i++)
			properties.setProperty(String.valueOf(map.GetKeyAt(i)), String.valueOf(map.GetValueAt(i)));
		try (OutputStream out = Files.newOutputStream(path(dir, fileName))) {
			properties.store(out, null);
		}
	}
}
