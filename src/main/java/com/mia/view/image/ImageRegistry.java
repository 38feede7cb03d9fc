package com.mia.view.image;

import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import javax.swing.GrayFilter;
import javax.swing.ImageIcon;

/**
 * Image-registry caching icons by key. 
 */
public class ImageRegistry {

	private Map<String, ImageIcon> icons = new HashMap<String, ImageIcon>();
	private ImageLoader loader;
	
	public ImageRegistry(ImageLoader loader) {
		this.loader = loader;
		this.icons = new HashMap<String, ImageIcon>();
	}
	
	private Map<String, ImageIcon> getIcons() {
		return this.icons;
	}
	
	private void setIcons(Map<String, ImageIcon> icons) {
		this.icons = new HashMap<String, ImageIcon>(icons);
	}
	
	public ImageLoader getLoader() {
		return loader;
	}

	public void setLoader(ImageLoader loader) {
		this.loader = loader;
	}

	/**
	 * Loads on first request and caches the result. A null from the loader is stored, but the null
	 * check does not count it as a hit.
	 */
	public ImageIcon get(String key) {
		ImageIcon image = icons.get(key);
		if (image == null) {
			image = getLoader().load(key);
			put(key, image);
		}
		return image;
	}

	/**
	 * Cached under "disabled#" plus the key, for example "disabled#open", so it is kept apart from
	 * the plain icon. Null when the key has no image.
	 */
	public ImageIcon getDisabled(String key){
		String keyName = "disabled#"+key; 
		if (contains(keyName)) return get(keyName);
		ImageIcon plain = get(key);
		if (plain == null) return null;
 		ImageIcon image = createDisabled(plain);
 		put(keyName,image);
		return image;
	}
	
	public ImageIcon getMerged(String key1, String key2) {
		return getMerged(new String[] {key1, key2});
	}

	/**
	 * The cache key lists every key in order, each followed by '|'. For example {"a","b"} gives
	 * "merged#a|b|", so {"b","a"} is a separate entry. Null when a key has no image.
	 */
	public ImageIcon getMerged(String[] keys) {
		StringBuffer keysBuffer = new StringBuffer("merged#");
		for (int i=0; i<keys.length; i++) {
			keysBuffer.append(keys[i]);
			keysBuffer.append('|');
		}
		String key = keysBuffer.toString();
		if (contains(key)) return get(key);
		ImageIcon[] images = new ImageIcon[keys.length];
		for (int i=0; i<keys.length; i++) {
			images[i] = get(keys[i]);
			if (images[i] == null) return null;
		}
		ImageIcon image = createMerged(images);
		put(key, image);
		return image;
	}

	public void put(String key, ImageIcon image) {
		icons.put(key, image);
	}

	public boolean contains(String key) {
		return icons.containsKey(key);
	}

	public ImageIcon createDisabled(ImageIcon image) {
		return new ImageIcon(GrayFilter.createDisabledImage(image.getImage()));
	}
	
	public ImageIcon createMerged(ImageIcon image1, ImageIcon image2) {
		return createMerged(new ImageIcon[] {image1, image2});
	}

	/**
	 * The first image fixes the size of the result, so at least one is needed. The others are
	 * scaled to that size and drawn in array order, later ones on top. The ARGB buffer keeps
	 * transparent areas transparent, so lower layers show through them.
	 */
	public ImageIcon createMerged(ImageIcon[] images) {
		int width = images[0].getIconWidth();
		int height = images[0].getIconHeight();
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		for (int i=0; i<images.length; i++) {
			g.drawImage(images[i].getImage(), 0, 0, width, height, null);
		}
		g.dispose();
		Toolkit tk = Toolkit.getDefaultToolkit();
		return new ImageIcon(tk.createImage(image.getSource()));
	}
}
