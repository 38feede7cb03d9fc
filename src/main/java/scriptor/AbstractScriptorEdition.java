package scriptor;

/**
 * Editions of the scriptor.
 */
public abstract class AbstractScriptorEdition {

	/**
	 * The distributions an edition comes in.
	 */
	public enum Distribution {
		COMMUNITY("Community");

		private final String name;

		private Distribution(String name) {
			this.name = name;
		}

		/** The name shown to the user. */
		public String getName() {
			return name;
		}
	}
}
