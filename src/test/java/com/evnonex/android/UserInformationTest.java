/*
 * Checks how UserInformation adds the user's details to a JSON object that already holds other
 * data. With only an undefined gender set, the existing key is all that remains; with everything
 * set, each field appears under its own key. The other cases show that when the data mark a child,
 * the personal fields are withheld and only the age data pass.
 */
package com.evnonex.android;

import static org.junit.Assert.assertEquals;

import com.evnonex.ginUserGender;
import com.garlatec.AppTest;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

public class UserInformationTest extends AppTest {

	/** Sets everything but the age range and the birthday. */
	private static UserInformation filled(UserInformation user) {
		user.setEmail("ann@example.org");
		user.setUserGender(ginUserGender.FEMALE);
		user.setUserPage("https://example.org/ann");
		user.setUserInterests(List.of("chess", "music"));
		user.setUserLocationAccuracy(12.5f);
		user.setUserLocationLatitude(52.37);
		user.setUserLocationLongitude(4.89);
		return user;
	}

	/**
	 * Collects the object's key names so that a test can compare them as a set, whatever their
	 * JSON order.
	 */
	private static Set<String> keys(JSONObject data) {
		Set<String> keys = new TreeSet<>();
		data.keys().forEachRemaining(keys::add);
		return keys;
	}

	@Test
	public void addsWhatWasSetToTheDeviceData() throws JSONException {
		UserInformation.getInstance().setUserGender(ginUserGender.UNDEFINED);
		assertEquals("{\"id\":1}", UserInformation.getInstance().addUserData(new JSONObject().put("id", 1)).toString());

		UserInformation user = filled(UserInformation.getInstance());
		user.setUserAgeRangeMin(21);
		user.setUserAgeRangeMax(40);
		user.setUserBirthday(new GregorianCalendar(1985, Calendar.JUNE, 30));
		JSONObject data = user.addUserData(new JSONObject().put("id", 1));
		assertEquals(1, data.getInt("id"));
		assertEquals(21, data.getInt("age_range_min"));
		assertEquals(40, data.getInt("age_range_max"));
		assertEquals("1985-06-30", data.getString("birthday"));
		assertEquals("ann@example.org", data.getString("email"));
		assertEquals(ginUserGender.FEMALE.getValue(), data.getString("gender"));
		assertEquals("https://example.org/ann", data.getString("user_page"));
		// The interests keep the order in which they were given.
		assertEquals("[\"chess\",\"music\"]", data.getJSONArray("interests").toString());
		assertEquals(12.5, data.getDouble("accuracy"), 0);
		assertEquals(52.37, data.getDouble("latitude"), 0);
		assertEquals(4.89, data.getDouble("longitude"), 0);
		// The count is the existing id plus the ten fields that were set.
		assertEquals(11, data.length());
	}

	@Test
	public void withholdsOnlyAChildsData() throws JSONException {
		UserInformation child = filled(new UserInformation());
		child.setUserAgeRangeMin(6);
		child.setUserAgeRangeMax(11);
		child.setUserBirthday(new GregorianCalendar(1985, Calendar.JUNE, 30));
		// An age range of 6 to 11 keeps only the two range keys; the birthday and every field from
		// filled are dropped.
		assertEquals(Set.of("id", "age_range_min", "age_range_max"), keys(child.addUserData(new JSONObject().put("id", 1))));

		UserInformation young = filled(new UserInformation());
		Calendar birthday = Calendar.getInstance();
		birthday.add(Calendar.YEAR, -12);
		young.setUserBirthday(birthday);
		// A birthday twelve years back keeps only the birthday; no age range was set, so none
		// appears.
		assertEquals(Set.of("id", "birthday"), keys(young.addUserData(new JSONObject().put("id", 1))));

		UserInformation adult = filled(new UserInformation());
		adult.setUserAgeRangeMin(18);
		// A minimum age of 18 with no birthday keeps every field that filled set, plus that
		// minimum.
		assertEquals(Set.of("id", "age_range_min", "email", "gender", "user_page", "interests", "accuracy", "latitude",
				"longitude"), keys(adult.addUserData(new JSONObject().put("id", 1))));
	}
}
