package com.mia.view.image;

import javax.swing.ImageIcon;

/**
 * Interface to load image. 
 */
public interface ImageLoader {
	/**
	 * Loads the icon for a key. ImageClassLoader returns null when none is found.
	 */
	ImageIcon load(String key);
}
