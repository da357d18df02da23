/*
 * Holds one file path; being Serializable, a list of these can travel in Intent extras.
 */
package com.ralvolia.select.pic;

import java.io.Serializable;

/** One picked picture: the path of its file. Kept as JSON and passed as a Serializable extra. */
public class ImageItem implements Serializable {
	public String imagePath;
}
