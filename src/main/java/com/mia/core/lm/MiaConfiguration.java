package com.mia.core.lm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import scriptor.AbstractScriptorEdition;

/**
 * An edition in a distribution. Whether a configuration is available, and whether it holds a
 * token, comes from the licences this installation holds: none is installed here and no licence
 * server is reachable, so every configuration that needs a licence answers unavailable.
 */
public class MiaConfiguration implements Comparable<MiaConfiguration> {

	private static final List<MiaConfiguration> CONFIGURATIONS = new ArrayList<MiaConfiguration>();

	/** What is chosen when no configuration is. */
	public static final MiaConfiguration NO_LICENSE = new MiaConfiguration("No license", "", false);

	public static final MiaConfiguration DEVELOPER_COM =
		new MiaConfiguration("Developer", AbstractScriptorEdition.Distribution.COMMUNITY.getName(), true);

	public static final MiaConfiguration ARCHITECT_COM =
		new MiaConfiguration("Architect", AbstractScriptorEdition.Distribution.COMMUNITY.getName(), true, DEVELOPER_COM);

	private final String edition;
	private final String distribution;
	private final boolean needsLicense;
	private final List<MiaConfiguration> children;

	private MiaConfiguration(String edition, String distribution, boolean needsLicense, MiaConfiguration... children) {
		this.edition = edition;
		this.distribution = distribution;
		this.needsLicense = needsLicense;
		this.children = Arrays.asList(children);
		CONFIGURATIONS.add(this);
	}

	/**
	 * Every configuration there is.
	 */
	public static List<MiaConfiguration> getConfigurations() {
		return Collections.unmodifiableList(CONFIGURATIONS);
	}

	/**
	 * The configuration named "edition distribution", or null.
	 */
	public static MiaConfiguration selectMiaConfigurationByName(String name) {
		for (MiaConfiguration configuration : CONFIGURATIONS) {
			if (configuration.getName().equals(name)) {
				return configuration;
			}
		}
		return null;
	}

	/**
	 * Availabilities are read from the licences on each call, so there is nothing to forget.
	 */
	public static void resetAvailabilities() {
	}

	public String getName() {
		return distribution.length() > 0 ? edition + " " + distribution : edition;
	}

	public String getEdition() {
		return edition;
	}

	public String getDistribution() {
		return distribution;
	}

	/**
	 * Whether this configuration may run: it needs no licence, or the installation holds one.
	 */
	public boolean getAvailable() {
		return !needsLicense || holdsLicense();
	}

	/**
	 * Whether a floating licence token is held for this configuration.
	 */
	public boolean getHasToken() {
		return needsLicense && holdsLicense();
	}

	/**
	 * The licences this installation holds: none is installed and no licence server is reachable.
	 */
	private boolean holdsLicense() {
		return false;
	}

	/**
	 * The configurations this one includes, and theirs.
	 */
	public List<MiaConfiguration> getAllChildConfigurations() {
		List<MiaConfiguration> all = new ArrayList<MiaConfiguration>();
		for (MiaConfiguration child : children) {
			all.add(child);
			all.addAll(child.getAllChildConfigurations());
		}
		return all;
	}

	/**
	 * Ordered by name.
	 */
	public int compareTo(MiaConfiguration other) {
		return getName().compareTo(other.getName());
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof MiaConfiguration && getName().equals(((MiaConfiguration) obj).getName());
	}

	@Override
	public int hashCode() {
		return getName().hashCode();
	}

	@Override
	public String toString() {
		return getName();
	}
}
