/*
 * Resolves image keys to class-path resources relative to a given class and wraps each one found
 * in an ImageIcon; a missing resource prints a message and yields null.
 */
package com.mia.view.image;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Image-loader based on class path. 
 */
public class ImageClassLoader implements ImageLoader {
	
	private String basePath;
	private String extension;
	private Class resourceClass;
	
	public ImageClassLoader(Class resourceClass, String basePath, String extension) {
		this.resourceClass = resourceClass;
		this.basePath = basePath;
		this.extension = extension;
	}
	
	public ImageIcon load(String key) {
		// For example, key "open" with extension "png" and base path "img" becomes "img/open.png",
		// while a key containing any dot keeps its own extension.
		if (key.indexOf('.') < 0) {
			key = key + "." + extension;
		}
		if (basePath != null && basePath.length() > 0) {
			key = basePath + '/' + key;
		}
		URL resource = resourceClass.getResource(key);
		if (resource == null) {
			System.err.println("Image " + key + " not found");
			return null;
		} else {
			return new ImageIcon(resource); 
		}
	}
}
