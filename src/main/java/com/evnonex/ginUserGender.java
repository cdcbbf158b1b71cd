/*
 * Lists the genders a user can give; each constant carries the string sent as the gender, and
 * UNDEFINED carries null.
 */
package com.evnonex;

/**
 * The user's gender, sent as "gender" with the user data; UNDEFINED, the default, sends none.
 */
public enum ginUserGender {
	UNDEFINED(null),
	MALE("male"),
	FEMALE("female");

	private final String value;

	private ginUserGender(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
