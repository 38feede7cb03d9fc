package com.mia.core.context;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * A context of values by name. System keys come with the context; a user value set on a system
 * key overrides it until it is removed, which brings the system value back.
 */
public class MapEditor {

	private final Map<String, Object> systemValues;
	private final Map<String, Object> userValues = new HashMap<String, Object>();

	public MapEditor() {
		this(new HashMap<String, Object>());
	}

	public MapEditor(Map<String, Object> systemValues) {
		this.systemValues = new HashMap<String, Object>(systemValues);
	}

	/**
	 * The system and user keys, sorted.
	 */
	public Set<String> keySet() {
		Set<String> keys = new TreeSet<String>(systemValues.keySet());
		keys.addAll(userValues.keySet());
		return keys;
	}

	/**
	 * The user value of the key, else its system value, else null.
	 */
	public Object getValue(String key) {
		return userValues.containsKey(key) ? userValues.get(key) : systemValues.get(key);
	}

	/**
	 * Sets the user value of the key.
	 */
	public void setValue(String key, Object value) {
		userValues.put(key, value);
	}

	/**
	 * Removes the user value of the key; a system key keeps its system value.
	 */
	public void removeKey(String key) {
		userValues.remove(key);
	}

	public int size() {
		return keySet().size();
	}

	public boolean isSystemKey(String key) {
		return systemValues.containsKey(key);
	}

	/**
	 * Whether a user value overrides the system key.
	 */
	public boolean isOverrideSystemKey(String key) {
		return isSystemKey(key) && userValues.containsKey(key);
	}
}
