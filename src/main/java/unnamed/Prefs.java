package unnamed;

import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

/** Keyed preferences, read from the records "key=value" of the record store "prefs". */
public final class Prefs {

	public static final String keyTouch = "touch";
	public static final String keyMode = "mode";
	/** the class whose resources the program reads */
	public static final Class factory = Prefs.class;

	private static Prefs instance;
	private Hashtable values = new Hashtable();

	public static void init() {
		instance = new Prefs();
		try {
			RecordStore store = RecordStore.openRecordStore("prefs", true);
			for (int id = 1; id <= store.getNumRecords(); id++) {
				String record = new String(store.getRecord(id), "UTF-8");
				int split = record.indexOf('=');
				if (split > 0) {
					instance.values.put(record.substring(0, split), record.substring(split + 1));
				}
			}
			store.closeRecordStore();
		} catch (Exception e) {
		}
	}

	public static Prefs getInstance() {
		return instance;
	}

	public String get(String key, String defaultValue) {
		String value = (String) values.get(key);
		return value == null ? defaultValue : value;
	}
}
