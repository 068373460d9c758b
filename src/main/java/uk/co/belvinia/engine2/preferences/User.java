package uk.co.belvinia.engine2.preferences;

public interface User {
	/** Year of birth. */
	public Integer getYearOfBirth();

	/** Gender for the user (Male, Female, Unspecified). */
	public Gender getGender();

	/** Weight in kg. */
	public Integer getWeight();

	/**
	 * Declaration order matters: ordinal positions may be used to map stored values.
	 */
	public enum Gender {
		Unspecified, Male, Female;

		/**
		 * Returns the shared cached array, so callers must not modify it.
		 */
		public static final Gender[] valuesStatic() {
			return _values;
		}

		private static final Gender[] _values = values();
	}
}
