package com.veldenia.mcuvideoapp;

import java.io.Serializable;

/**
 * One video of the catalogue or of the downloads. Serializable, since SerializDeserializVideo
 * stores lists of it.
 */
public class McuVideo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String vid;
	private String duration;
	private String title;
	private String description;
	private String category;

	/**
	 * path and thumbnail are taken as the callers give them (null, or a fixed text for path);
	 * nothing reads them, so they are not kept.
	 */
	public McuVideo(String vid, String path, String duration, String title,
			String description, String category, String thumbnail) {
		this.vid = vid;
		this.duration = duration;
		this.title = title;
		this.description = description;
		this.category = category;
	}

	public String getVid() {
		return vid;
	}

	public String getDuration() {
		return duration;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getCategory() {
		return category;
	}
}
