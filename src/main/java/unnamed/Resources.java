package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Vector;

/**
 * The strings of the program by index: each resource of paths holds one string a line, and the
 * index is the line number counted from 1 over all of them.
 */
public final class Resources {

	public static Class loader = Resources.class;
	public static String[] paths = {};

	private static Resources instance;
	private Vector strings;

	public static Resources getInstance() {
		if (instance == null) {
			instance = new Resources();
		}
		return instance;
	}

	public String getString(int index) {
		if (strings == null) {
			strings = new Vector();
			strings.addElement("");
			for (int i = 0; i < paths.length; i++) {
				read(paths[i]);
			}
		}
		return index < strings.size() ? (String) strings.elementAt(index) : "";
	}

	private void read(String path) {
		try {
			InputStream in = loader.getResourceAsStream(path);
			Reader reader = new InputStreamReader(in, "UTF-8");
			StringBuffer line = new StringBuffer();
			for (int c = reader.read(); c != -1; c = reader.read()) {
				if (c == '\n') {
					strings.addElement(line.toString());
					line.setLength(0);
				} else if (c != '\r') {
					line.append((char) c);
				}
			}
			if (line.length() > 0) {
				strings.addElement(line.toString());
			}
			reader.close();
		} catch (Exception e) {
		}
	}
}
