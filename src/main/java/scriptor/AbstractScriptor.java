package scriptor;

import java.util.ArrayList;
import java.util.List;

import com.mia.core.lm.MiaConfiguration;

/**
 * The scriptor an application frame runs.
 */
public abstract class AbstractScriptor {

	private List<MiaConfiguration> displayableConfigurations;

	/**
	 * The configurations this installation may show: every configuration but NO_LICENSE.
	 */
	public List<MiaConfiguration> getDisplayableConfigurations() {
		if (displayableConfigurations == null) {
			displayableConfigurations = new ArrayList<MiaConfiguration>(MiaConfiguration.getConfigurations());
			displayableConfigurations.remove(MiaConfiguration.NO_LICENSE);
		}
		return displayableConfigurations;
	}

	/**
	 * Drops the list, so the next call builds it again.
	 */
	public void resetDisplayableConfigurations() {
		displayableConfigurations = null;
	}
}
