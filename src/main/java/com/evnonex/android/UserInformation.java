/*
 * Collects optional user profile and location values in a lazily created shared instance, and on
 * request copies the set ones into a device JSON object. Each field starts at a sentinel (-1,
 * null, UNDEFINED or 0) meaning unset, and addUserData skips any field still at its sentinel. Age
 * data gates the rest. When the age range shows the user is under 13, only the range is sent. When
 * the birthday shows it, the range and birthday are sent and nothing else.
 */
package com.evnonex.android;

import com.evnonex.ginUserGender;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInformation {

	protected static UserInformation userInformation = null;

	// Default values should be specify server-side null values
	private static ginUserGender userGender = ginUserGender.UNDEFINED;
	/**
	 * userGender above is static, so it is shared by every UserInformation object, unlike these
	 * instance fields.
	 */
	private int userAgeRangeMin = -1;
	private int userAgeRangeMax = -1;
	private Calendar userBirthday = null;

	private String userPage = null;
	private List<String> userInterests = null;
	/**
	 * Bounds used only to filter coordinates in addUserData; a value outside them is dropped, not
	 * clamped.
	 */
	private double minLatitude = -90;
	private double maxLatitude = 90;
	private double minLongitude = -180;
	private double maxLongitude = 180;

	private float userLocationAccuracy = -1;
	/**
	 * A coordinate of exactly 0 counts as unset, so a real position on the equator or prime
	 * meridian is not sent.
	 */
	private double userLocationLatitude = 0;
	private double userLocationLongitude = 0;

	private String email;

	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public static UserInformation getInstance() {
		if (userInformation == null) {
			userInformation = new UserInformation();
		}

		return userInformation;
	}

	/*
	 * Adding user data to devie information request
	 */
	public JSONObject addUserData(JSONObject device) throws JSONException {
		// Puts each set value into device in place and returns that same object; a JSONException
		// from put propagates to the caller.
		int minimumAge = 13;

		if (userAgeRangeMin != -1) {
			device.put("age_range_min", userAgeRangeMin);
		}

		if (userAgeRangeMax != -1) {
			device.put("age_range_max", userAgeRangeMax);
		}

		// A positive min with a max under 13 sends only the age range; for example 8 to 12. With
		// the max unset (-1), the min alone decides, so 18 and up sends everything.
		if (userAgeRangeMin > 0 && (userAgeRangeMax == -1 ? userAgeRangeMin : userAgeRangeMax) < minimumAge) {
			// restrict send child person data
		} else {

			if (userBirthday != null) {
				SimpleDateFormat date_format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
				// The birthday is written before the age check below, so it is sent even when that
				// check then stops the method.
				device.put("birthday", date_format.format(userBirthday.getTime()));

				Calendar today = Calendar.getInstance(Locale.US);
				today.setTime(new Date());

				Calendar birthDatePlusMinimumAge = Calendar.getInstance(Locale.US);
				birthDatePlusMinimumAge.setTime(userBirthday.getTime());
				birthDatePlusMinimumAge.add(Calendar.YEAR, minimumAge);

				// today earlier than birthday plus 13 years means under 13. For someone born 10
				// years ago, the shifted date lies 3 years ahead, compareTo returns -1, and the
				// method returns before email and the fields below are added.
				if (today.compareTo(birthDatePlusMinimumAge) == -1) {
					// restrict send child person data
					return device;
				}
			}

			if (email != null){
				device.put("email", email);
			}

			if (userGender != ginUserGender.UNDEFINED) {
				device.put("gender", userGender.getValue());
			}

			if (userPage != null) {
				device.put("user_page", userPage);
			}

			// An empty interest list is treated like null and leaves out the interests key.
			if (userInterests != null && userInterests.size() > 0) {
				JSONArray list = new JSONArray();
				for (int i = 0; i < userInterests.size(); i++) {
					list.put(userInterests.get(i));
				}
				device.put("interests", list);
			}

			// -1 is the unset sentinel for accuracy, so 0 is still sent.
			if (userLocationAccuracy != -1) {
				device.put("accuracy", userLocationAccuracy);
			}

			if (userLocationLatitude != 0 && userLocationLatitude <= maxLatitude && userLocationLatitude >= minLatitude) {
				device.put("latitude", userLocationLatitude);
			}

			if (userLocationLongitude != 0 && userLocationLongitude <= maxLongitude
					&& userLocationLongitude >= minLongitude) {
				device.put("longitude", userLocationLongitude);
			}
		}

		return device;
	}

	public ginUserGender getUserGender() {
		return userGender;
	}

	public void setUserGender(ginUserGender anUserGender) {
		userGender = anUserGender;
	}

	public int getUserAgeRangeMin() {
		return userAgeRangeMin;
	}

	public void setUserAgeRangeMin(int anUserAgeRangeMin) {
		userAgeRangeMin = anUserAgeRangeMin;
	}

	public int getUserAgeRangeMax() {
		return userAgeRangeMax;
	}

	public void setUserAgeRangeMax(int anUserAgeRangeMax) {
		userAgeRangeMax = anUserAgeRangeMax;
	}

	public Calendar getUserBirthday() {
		return userBirthday;
	}

	public void setUserBirthday(Calendar anUserBirthday) {
		userBirthday = anUserBirthday;
	}

	public String getUserPage() {
		return userPage;
	}

	public void setUserPage(String anUserPage) {
		userPage = anUserPage;
	}

	public List<String> getUserInterests() {
		return userInterests;
	}

	public void setUserInterests(List<String> anUserInterests) {
		userInterests = anUserInterests;
	}

	public void setUserLocationAccuracy(float anUserLocationAccuracy) {
		userLocationAccuracy = anUserLocationAccuracy;
	}

	public void setUserLocationLatitude(double anUserLocationLatitude) {
		userLocationLatitude = anUserLocationLatitude;
	}

	public void setUserLocationLongitude(double anUserLocationLongitude) {
		userLocationLongitude = anUserLocationLongitude;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
