/*
 * Keeps user details in mutable fields with defaults: year of birth and weight start at -1 and
 * gender at Unspecified.
 */
package uk.co.belvinia.engine2.preferences.impl;

import uk.co.belvinia.engine2.preferences.User;

public class StubUser implements User {
	@Override
	public Integer getYearOfBirth() {
		return _yearOfBirth;
	}

	public void setYearOfBirth(int yearOfBirth) {
		_yearOfBirth = yearOfBirth;
	}

	@Override
	public Gender getGender() {
		return _gender;
	}

	public void setGender(Gender gender) {
		_gender = gender;
	}

	@Override
	public Integer getWeight() {
		return _weight;
	}

	public void setWeight(int weight) {
		_weight = weight;
	}

	/**
	 * The getters box these ints, so an unset value comes back as -1 rather than null.
	 */
	private int _yearOfBirth = -1;

	private Gender _gender = Gender.Unspecified;

	private int _weight = -1;
}
