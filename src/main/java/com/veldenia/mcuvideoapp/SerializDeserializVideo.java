package com.veldenia.mcuvideoapp;

import android.content.Context;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Keeps the last search's videos in a file of the app's, so that MainActivity can list them
 * after the search screen is gone.
 */
public class SerializDeserializVideo {
	private static final String FILE_NAME = "videos.ser";
	private Context context;

	public SerializDeserializVideo(Context context) {
		this.context = context;
	}

	public void saveObject(ArrayList<McuVideo> videos) throws IOException {
		ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(
				FILE_NAME, Context.MODE_PRIVATE));
		try {
			out.writeObject(videos);
		} finally {
			out.close();
		}
	}

	@SuppressWarnings("unchecked")
	public ArrayList<McuVideo> loadSerializedObject() throws IOException,
			ClassNotFoundException {
		ObjectInputStream in = new ObjectInputStream(context.openFileInput(FILE_NAME));
		try {
			return (ArrayList<McuVideo>) in.readObject();
		} finally {
			in.close();
		}
	}
}
