package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/** The settings of the program, kept in one record of the record store "settings". */
public final class Settings {

	private static Settings instance;

	public String udid = "";
	public String sessionKey = "";
	public String language = "";
	public boolean setupDone;
	public boolean loadAvatars = true;
	public boolean loaded;

	public static Settings getInstance() {
		if (instance == null) {
			instance = new Settings();
		}
		return instance;
	}

	/** Reads the record; with none stored the values stay as they are. Loads and saves of several threads take turns. */
	public synchronized void load() {
		try {
			RecordStore store = RecordStore.openRecordStore("settings", true);
			try {
				if (store.getNumRecords() > 0) {
					DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
					udid = in.readUTF();
					sessionKey = in.readUTF();
					language = in.readUTF();
					setupDone = in.readBoolean();
					loadAvatars = in.readBoolean();
				}
			} finally {
				store.closeRecordStore();
			}
		} catch (Exception e) {
		}
	}

	public synchronized void save() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeUTF(udid == null ? "" : udid);
			out.writeUTF(sessionKey == null ? "" : sessionKey);
			out.writeUTF(language == null ? "" : language);
			out.writeBoolean(setupDone);
			out.writeBoolean(loadAvatars);
			byte[] data = bytes.toByteArray();
			RecordStore store = RecordStore.openRecordStore("settings", true);
			try {
				if (store.getNumRecords() > 0) {
					store.setRecord(1, data, 0, data.length);
				} else {
					store.addRecord(data, 0, data.length);
				}
			} finally {
				store.closeRecordStore();
			}
		} catch (Exception e) {
		}
	}
}
