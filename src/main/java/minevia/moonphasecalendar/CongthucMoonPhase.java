/*
 * Computes moon and sun data from calendar dates, places and Unix times with plain floating-point
 * formulas; onCreate runs each calculation once and writes the results to the log. The phase name
 * and the day counts come from one linear position in the cycle (getPositionInCycle).
 * Illumination, moon age and zodiac sign each come from their own series in the date. Sunrise and
 * sunset come from a single solar position. Moonrise and moonset sample the moon's altitude hour
 * by hour through MoonPos and then radtoaa, and interpolate the crossing. The degree-based helpers
 * (sind, rev, atan2d, dayno, local_sidereal) are shared by all of these. Only
 * getPercentOfIllumination reads the shared MyGlobal.userChoosedLocation; the others take their
 * date and place from an InputModel. Values pass between methods as String arrays, so callers
 * parse them back with Double.parseDouble.
 */
package minevia.moonphasecalendar;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import app.location.LocationModel;
import app.model.InputModel;
import app.model.MyGlobal;
import app.utils.datetime.DateTimeModel;
import app.utils.datetime.TimeZoneUtils;

/**
 * Every calculation is a static method that reads no instance state, so it can be called without
 * an Activity instance; the instance itself only runs onCreate.
 */
public class CongthucMoonPhase extends Activity {
	/**
	 * Labels returned by getPhaseName; they are public and non-final, so a reassignment anywhere
	 * changes every later result.
	 */
	public static String MP_NEW_MOON_NAME = "New Moon";
	public static String MP_WAXING_CRESCENT_NAME = "Waxing Crescent";
	public static String MP_FIRST_QUARTER_NAME = "First Quarter";
	public static String MP_WAXING_GIBBOUS_NAME = "Waxing Gibbous";
	public static String MP_FULL_MOON_NAME = "Full Moon";
	public static String MP_WANING_GIBBOUS_NAME = "Waning Gibbous";
	public static String MP_THIRD_QUARTER_MOON_NAME = "Last Quarter";
	public static String MP_WANING_CRESCENT_NAME = "Waning Crescent";
	/**
	 * Seconds per day, used by getPositionInCycle to turn periodInDays into a period in seconds
	 * (about 2,551,443 s).
	 */
	public static double MP_DAY_IN_SECONDS = 86400.0;

	/**
	 * Reference instant in Unix seconds: getPositionInCycle returns 0 here and at every whole
	 * period from it, and getPhaseName labels positions near 0 as Full Moon.
	 */
	static double someFullMoonDate = 1229099820;
	static double periodInDays = 29.53058867; // moon phase period in days

	double dateAsTimeStamp = 1458545015; // 21st Mar 2016

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Integer division turns milliseconds into whole Unix seconds before the value is widened
		// to double.
		Log.d("MoonPhase", "Moon Status: " + getPhaseName(System.currentTimeMillis() / 1000));

		// Both entries are numeric strings: a local hour for each event found, otherwise -1 or -2,
		// so a negative value means no rise or no set that day.
		String[] riseset = GetMoonRise_SetFromInputModel(new InputModel());

		double MoonRise = Double.parseDouble(riseset[0]);
		double MoonSet = Double.parseDouble(riseset[1]);

		if (MoonRise < 0) Log.d("MoonPhase", "Moon Rise: --:--");
		else
			Log.d("MoonPhase", "Moon Rise: " + MoonRise + "s");
		if (MoonSet < 0) Log.d("MoonPhase", "Moon Set: --:--");
		else
			Log.d("MoonPhase", "Moon Set: " + MoonSet + "s");


		// Kept in a variable because its location is needed again below for the time-zone shift.
		InputModel sunQuery = new InputModel();
		riseset = GetSunRise_SetFromInputModel(sunQuery);
		double SunRise = Double.parseDouble(riseset[0]);
		double SunSet = Double.parseDouble(riseset[1]);
		// UT hours in the queried place's own zone, wrapped onto the clock
		double hourOffset = TimeZoneUtils.getUTC_TimeOffsetFromLatLong(sunQuery.locationModel.lattitude, sunQuery.locationModel.longitude);
		// For example, sunset 20.0 at offset +7 gives 27 % 24 = 3.0, and a rise of -1.5 gives
		// (-1.5 + 24) % 24 = 22.5; the inner + 24 lifts the negative remainders that Java's % can
		// return.
		SunRise = ((SunRise + hourOffset) % 24 + 24) % 24;
		SunSet = ((SunSet + hourOffset) % 24 + 24) % 24;
		if (SunRise < 0) Log.d("MoonPhase", "Sun Rise: --:--");
		else
			Log.d("MoonPhase", "Sun Rise: " + SunRise + "s");
		if (SunSet < 0) Log.d("MoonPhase", "Sun Set: --:--");
		else
			Log.d("MoonPhase", "Sun Set: " + SunSet + "s");

		// Index 0 is the age in days as a string, index 1 the sign name.
		riseset = getZodiacSignAndMoonAgeFromInputModel(new InputModel());
		String day = "days";
		double moonAge = Double.parseDouble(riseset[0]);
		// Singular wording for ages up to and including one day.
		if (moonAge <= 1) day = "day";
		Log.d("MoonPhase", "Moon Age: " + moonAge + " " + day);
		Log.d("MoonPhase", "Zodiac Sign: " + riseset[1]);


		// Both counts are whole numbers produced by rounding, so the exact comparisons with 0 and
		// 1 hold.
		double numofdays = getDaysUntilNextFirstQuarterMoon(System.currentTimeMillis() / 1000);
		if (numofdays == 0) Log.d("MoonPhase", "First Quarter: Tonight");
		else if (numofdays == 1) Log.d("MoonPhase", "First Quarter: Tomorrow");
		else Log.d("MoonPhase", "First Quarter: " + numofdays + " nights");


		numofdays = getDaysUntilNextFullMoon(System.currentTimeMillis() / 1000);
		if (numofdays == 0) Log.d("MoonPhase", "Full Moon: Tonight");
		else if (numofdays == 1) Log.d("MoonPhase", "Full Moon: Tomorrow");
		else Log.d("MoonPhase", "Full Moon: " + numofdays + " nights");
	}

	/**
	 * Maps the cycle position to one of eight names using half-open ranges. The Full Moon range
	 * wraps through 0, so it uses || instead of &&. Together the ranges cover every value, so the
	 * initial New Moon value is only a default. Example: position 0.75 falls in [0.724, 0.776) and
	 * gives First Quarter.
	 */
	public static String getPhaseName(double timeInSeconds) {
		String phaseInfoForCurrentDate = MP_NEW_MOON_NAME;
		double positionInCycle = getPositionInCycle(timeInSeconds);
		if (positionInCycle >= 0.474 && positionInCycle < 0.53) {
			// 0.0
			phaseInfoForCurrentDate = MP_NEW_MOON_NAME;
		} else if (positionInCycle >= 0.530 && positionInCycle < 0.724) {
			// 0.0-0.5
			phaseInfoForCurrentDate = MP_WAXING_CRESCENT_NAME;
		} else if (positionInCycle >= 0.724 && positionInCycle < 0.776) {
			// 0.5
			phaseInfoForCurrentDate = MP_FIRST_QUARTER_NAME;
		} else if (positionInCycle >= 0.776 && positionInCycle < 0.974) {
			// 0.5-1.0
			phaseInfoForCurrentDate = MP_WAXING_GIBBOUS_NAME;
		} else if (positionInCycle >= 0.974 || positionInCycle < 0.026) {
			// 1.0 (0.0)
			phaseInfoForCurrentDate = MP_FULL_MOON_NAME;
		} else if (positionInCycle >= 0.026 && positionInCycle < 0.234) {
			// 1.0-0.5
			phaseInfoForCurrentDate = MP_WANING_GIBBOUS_NAME;
		} else if (positionInCycle >= 0.234 && positionInCycle < 0.295) {
			// 0.5
			phaseInfoForCurrentDate = MP_THIRD_QUARTER_MOON_NAME;
		} else if (positionInCycle >= 0.295 && positionInCycle < 0.474) {
			// 0.5-0
			phaseInfoForCurrentDate = MP_WANING_CRESCENT_NAME;
		}

		return phaseInfoForCurrentDate;
	}

	/**
	 * Rounded percent of the disc that is lit, from a trigonometric phase angle for the given date
	 * and hour. The hour is shifted to UT with the offset of MyGlobal.userChoosedLocation,
	 * whatever place the caller has in mind.
	 */
	public static double getPercentOfIllumination(DateTimeModel datetimeQuery
	) {
		double Y, M, D, UT;

		Y = datetimeQuery.year;
		M = datetimeQuery.month + 1;
		D = datetimeQuery.dayOfMonth;
		double UTCOffset;
		double lat = MyGlobal.userChoosedLocation.lattitude;
		double lon = MyGlobal.userChoosedLocation.longitude;

		UTCOffset = TimeZoneUtils.getUTC_TimeOffsetFromLatLong(lat, lon);
		// Both the hour and the offset are truncated before subtracting, so 9.75 h at offset +5.5
		// gives UT 9 - 5 = 4.
		UT = (int) datetimeQuery.getGioDouble() - (int) UTCOffset;

		// d counts days from the dayno zero, with the hour as a fraction; adding 2451543.5 turns
		// it into the same Julian date that julian() gives.
		double d = dayno(Y, M, D, UT);
		// Julian centuries since J2000
		double T = (d + 2451543.5 - 2451545) / 36525;
		double T2 = T * T;
		double T3 = T2 * T;
		double T4 = T3 * T;
		// Moon's mean elongation
		double OMEGA = 297.8501921 + 445267.1114034 * T - 0.0018819 * T2 + T3 / 545868 - T4
				/ 113065000;
		// Moon's mean anomaly
		double g = 134.9633964 + 477198.8675055 * T + 0.0087414 * T2 + T3 / 69699 - T4
				/ 14712000;
		// Sun's mean anomaly
		double gs = 357.5291092 + 35999.0502909 * T - 0.0001536 * T2 + T3 / 24490000;
		// Moon's phase angle
		// Percent of illumination
		double gi = 180 - OMEGA - 6.289 * sind(g) + 2.1 * sind(gs) - 1.274
				* sind(2 * OMEGA - g) - 0.658 * sind(2 * OMEGA) - 0.214
				* sind(2 * g) - 0.11 * sind(OMEGA);
		// (1 + cos) / 2 maps the phase angle to a lit fraction: 0 deg gives 100, 90 deg gives 50
		// and 180 deg gives 0. rev only folds the angle into [0, 360) and leaves the cosine
		// unchanged.
		double RealPercentage = Math.round(100 * (1 + cosd(rev(gi))) / 2);

		return RealPercentage;
	}

	/**
	 * Days until the position next reaches 1.0 (the reference phase), rounded half up. Example:
	 * position 0.9 gives 0.1 × 29.53 ≈ 2.95, which rounds to 3.
	 */
	public static double getDaysUntilNextFullMoon(double timeInSeconds) {

		double positionInCycle = getPositionInCycle(timeInSeconds);

		double numofdays = ((1 - positionInCycle) * periodInDays);
		// Just after the reference phase, more than 29.03088 days remain, meaning less than about
		// half a day has passed; the count is then 0, so it reads as tonight. Example: position
		// 0.01 gives 29.24, which returns 0.
		if (numofdays > 29.03088) numofdays = 0.0;

		int number = (int) numofdays;
		if (numofdays - number >= 0.5) {
			number += 1;
		}

		return (number);
	}


	/**
	 * Same rounding and 29.03088 cap as getDaysUntilNextFullMoon, but aimed at position 0.75, the
	 * First Quarter centre in getPhaseName. Positions past 0.75 aim at the next cycle through
	 * 1.75. Example: position 0.5 gives 0.25 × 29.53 ≈ 7.38, which rounds to 7; position 0.8 gives
	 * 0.95 × 29.53 ≈ 28.05, which rounds to 28.
	 */
	public static double getDaysUntilNextFirstQuarterMoon(double timeInSeconds) {

		double numofdays;
		double positionInCycle = getPositionInCycle(timeInSeconds);

		if (positionInCycle < 0.75) {
			numofdays = ((0.75 - positionInCycle) * periodInDays);
		} else {
			numofdays = ((1.75 - positionInCycle) * periodInDays);
		}
		if (numofdays > 29.03088) numofdays = 0.0;

		int number = (int) numofdays;
		if (numofdays - number >= 0.5) {
			number += 1;
		}

		return (number);
	}

	/**
	 * Moon age in days and the zodiac sign of the moon's longitude, from the query's date only,
	 * with no hour or place. Both come from a Julian day number built on a year that starts in
	 * March.
	 */
	public static String[] getZodiacSignAndMoonAgeFromInputModel(InputModel inputModel) {
		String[] ageAndSign = new String[2];

		DateTimeModel queryDatetime = inputModel.datetimeModel;
		double double_y = queryDatetime.year;
		double double_m = queryDatetime.month + 1;
		double double_d = queryDatetime.dayOfMonth;

		double jd = 0.0;
		double y = 0.0;
		double m = 0.0;
		double ag = 0.0;
		double ip = 0.0;
		double dp = 0.0;
		double rp = 0.0;
		double LO = 0;
		double k1 = 0.0;
		double k2 = 0.0;
		double k3 = 0.0;
		String Zodiac = "";

		// Shifts the year to start in March: January and February give floor(1.1) = floor(1.0) = 1
		// and count as the previous year, while March to December give 0.
		y = double_y - (Math.floor((12.0 - (double_m)) / 10.0));
		// March becomes month 0 and February month 11, e.g. 3 + 9 = 12 wraps to 0, and 2 + 9 = 11.
		m = double_m + 9.0;
		if (m >= 12.0) {
			m = m - 12.0;
		}

		// k1 counts the whole days of the shifted years since year -4712, k2 the days in the
		// months before m of the March-based year (m = 1 gives 31), and k3 a per-century
		// correction.
		k1 = Math.floor(365.25 * (y + 4712.0));
		k2 = Math.floor(30.6 * m + 0.5);
		k3 = Math.floor(Math.floor((y / 100.0) + 49.0) * 0.75) - 38;

		// Julian day number
		jd = k1 + k2 + double_d + 59.0;
		// The k3 correction is subtracted only for day numbers above 2299160; earlier dates keep
		// the uncorrected count.
		if (jd > 2299160) {
			jd = jd - k3;
		}
		// fractional part of the synodic cycle; floor keeps it in [0, 1) before 2000 too
		ip = ((jd - 2451550.1) / 29.530588853);
		double ip_i = Math.floor(ip);
		ip = ip - ip_i;
		// Age in days, in [0, 29.53); ip then becomes the same fraction as an angle in radians for
		// the longitude terms.
		ag = ip * 29.53;
		ip *= (2 * Math.PI);
		// fractional part of the anomalistic cycle, then in radians
		dp = ((jd - 2451562.2) / 27.55454988);
		double dp_i = Math.floor(dp);
		dp = 2 * Math.PI * (dp - dp_i);
		// rp stays a fraction in [0, 1) and is scaled to degrees inside LO.
		rp = ((jd - 2451555.8) / 27.321582241);
		double rp_i = Math.floor(rp);
		rp = rp - rp_i;
		// LO is 360 × rp plus up to about ±8.3 degrees of sine terms, so it can fall below 0 or
		// pass 360; the chain below assigns both ends to Pisces (≤ 7.5 and > 336).
		LO = (360.00 * rp + 6.3 * Math.sin(dp) + 1.3 * Math.sin(2.0 * ip - dp) + 0.7 * Math.sin(2.0 * ip));
		// Start program to find Zodiac sign in which the moon is
		if (LO <= 07.50) {
			Zodiac = "Pisces";
		} else if (LO <= 31) {
			Zodiac = "Aries";
		} else if (LO <= 58) {
			Zodiac = "Taurus";
		} else if (LO <= 90) {
			Zodiac = "Gemini";
		} else if (LO <= 120) {
			Zodiac = "Cancer";
		} else if (LO <= 146.20) {
			Zodiac = "Leo";
		} else if (LO <= 177) {
			Zodiac = "Virgo";
		} else if (LO <= 211) {
			Zodiac = "Libra";
		} else if (LO <= 248) {
			Zodiac = "Scorpio";
		} else if (LO <= 280.50) {
			Zodiac = "Sagittarius";
		} else if (LO <= 312) {
			Zodiac = "Capricorn";
		} else if (LO <= 336) {

			Zodiac = "Aquarius";
		} else {
			Zodiac = "Pisces";
		}

		ageAndSign[0] = String.valueOf(ag);
		ageAndSign[1] = Zodiac;

		return ageAndSign;
	}

	/**
	 * Sunrise and sunset in UT hours, as decimal-hour strings, for the query's date and place. It
	 * finds the sun's right ascension and declination, then the UT time the sun crosses the
	 * meridian, then the hour angle at altitude -0.833 degrees. Rise and set are that crossing
	 * minus and plus the hour angle, so they can fall outside [0, 24).
	 */
	public static String[] GetSunRise_SetFromInputModel(InputModel inputModel) {
		String[] riseSet = new String[2];
		double h, y, m, d, s, e, M, slon, M2, e2, s2, SunRise, SunSet;
		double RightAscension, declination, local_mean_time;
		double HourAngel;
		double x, y2;
		double Latitude, Longitude;

		DateTimeModel queryDatetime = inputModel.datetimeModel;
		y = queryDatetime.year;
		m= queryDatetime.month + 1;
		d = queryDatetime.dayOfMonth;

		LocationModel locationQuery = inputModel.locationModel;
		Latitude = locationQuery.lattitude;
		Longitude = locationQuery.longitude;

		// UT hour of local noon at 15 degrees per hour: longitude 105 gives 12 - 7 = 5, and the
		// solar elements are taken at that instant.
		h = 12d - Longitude / 15d;
		// solar
		double dayNumber = dayno(y, m, d, h);
		// obliquity of the ecliptic
		s = (23.4393 - 3.563e-07 * dayNumber);
		// argument of perihelion
		e = (282.9404 + 4.70935e-05 * dayNumber);
		// mean anomaly
		M = (356.047 + 0.9856002585 * dayNumber);
		// eccentricity
		e2 = (0.016709 - 1.151e-09 * dayNumber);
		s2 = M;
		// eccentric anomaly
		M2 = (M + (180 / Math.PI) * e2 * sind(s2) * (1 + e2 * cosd(s2)));
		x = (cosd(M2) - e2);
		y2 = (Math.sqrt(1 - e2 * e2) * sind(M2));
		// atan2d returns the anomaly only up to a multiple of 360; slon is used only through sine
		// and cosine, so that offset has no effect.
		slon = (e + atan2d(y2, x));
		// Converts ecliptic longitude to right ascension; the loops after it fold the value into
		// [0, 360] before it is divided into hours.
		RightAscension = (atan2d(sind(slon) * cosd(s), cosd(slon)));
		while (RightAscension < 0) RightAscension = RightAscension + 360;
		while (RightAscension > 360) RightAscension = RightAscension - 360;
		RightAscension = RightAscension / 15d;
		declination = (asind(sind(s) * sind(slon)));
		// Meridian-crossing time in UT hours: the noon guess h, shifted by the gap between the
		// sun's right ascension and the local sidereal time at h, then folded into [0, 24] by the
		// loops.
		local_mean_time = h + RightAscension - local_sidereal(y, m, d, h, Longitude);
		while (local_mean_time < 0) local_mean_time += 24;
		while (local_mean_time > 24) local_mean_time -= 24;
		// hour angle of the sun at the horizon (-0.833 deg altitude)
		HourAngel = rev(acosd((sind(-0.833) - sind(Latitude) * sind(declination)) / (cosd(Latitude) * cosd(declination)))) / 15d;
		// When the acos argument lies outside [-1, 1] (the sun stays above or below that altitude
		// all day), Math.acos returns NaN and both times become NaN. Otherwise the half-arc is
		// between 0 and 12 hours.
		SunRise = (local_mean_time - HourAngel);
		SunSet = (local_mean_time + HourAngel);

		riseSet[0] = String.valueOf(SunRise);
		riseSet[1] = String.valueOf(SunSet);
		return riseSet;
	}

	/**
	 * Moonrise and moonset as local decimal hours for the query's date and place. Altitudes at the
	 * whole local hours 0 to 24 are cached as strings in elh, with elhdone marking the computed
	 * ones, so each hour costs at most one MoonPos and radtoaa call across both passes. Each pass
	 * bisects the day first, then scans hour by hour if the bracket is still wider than one hour,
	 * and finally interpolates inside the bracket.
	 */
	public static String[] GetMoonRise_SetFromInputModel(InputModel inputModel) {

		String[] riseSet = new String[2];
		double hmid, hfirst, hlast;
		double elfirst, ellast;
		double firsth, lasth;
		int rise, found;
		String[] altaz;
		double i;
		// The initial "1" is never read: the code fills hfirst, hmid, hlast and i + 1 before it
		// reads them.
		String[] elh = new String[25];
		for (i = 0; i <= 24; i++) {
			elh[(int) i] = "1";
		}
		boolean[] elhdone = new boolean[25];
		for (i = 0; i <= 24; i++) {
			elhdone[(int) i] = false;
		}
		double y, m, d;
		double hetime;

		DateTimeModel queryDatetime = inputModel.datetimeModel;
		y = queryDatetime.year;
		m = queryDatetime.month + 1;
		d = queryDatetime.dayOfMonth;

		double Latitude, Longitude, UTC_Offset;

		LocationModel locationQuery = inputModel.locationModel;

		Latitude = locationQuery.lattitude;
		Longitude = locationQuery.longitude;
		// The hours below are local clock hours; subtracting this offset gives the UT hour that
		// MoonPos and radtoaa expect. Local 0 at offset +7 is UT -7, which dayno counts into the
		// previous day.
		UTC_Offset = TimeZoneUtils.getUTC_TimeOffsetFromLatLong(Latitude, Longitude);

		// Find rise and set of moon at given day in local time zone.
		hetime = 0d;
		String[] rad = MoonPos(y, m, d, hetime - UTC_Offset);
		elh[0] = radtoaa(Double.parseDouble(rad[0]), Double.parseDouble(rad[1]), y, m, d, (hetime - UTC_Offset), Latitude, Longitude)[0];
		elhdone[0] = true;
		// These are the results when no crossing is found: -2 if the moon is up at local midnight,
		// -1 if it is down. A found event overwrites only its own index, so a day with a rise but
		// no set keeps a negative set.
		if (Double.parseDouble(elh[0]) > 0) {
			riseSet[0] = "-2"; //circumpolar
			riseSet[1] = "-2"; //circumpolar
		} else {
			riseSet[0] = "-1"; //always down
			riseSet[1] = "-1"; //always down
		}
		// elevation of moon at the end of the day
		hetime = 24d;
		rad = MoonPos(y, m, d, hetime - UTC_Offset);
		elh[24] = radtoaa(Double.parseDouble(rad[0]), Double.parseDouble(rad[1]), y, m, d, (hetime - UTC_Offset), Latitude, Longitude)[0];
		elhdone[24] = true;
		for (rise = 0; rise < 2; rise++) { //rise=0, rise ; rise=1,set
			// Pass 0 looks for an upward crossing (altitude going from ≤ 0 to ≥ 0) and pass 1 for
			// a downward one; both passes share the cache.
			found = 0;
			hfirst = 0;
			hlast = 24;
			// bisect the day to find the hour where the elevation changes sign
			while (Math.ceil((hlast - hfirst) / 2) > 1) {
				// The loop runs while the bracket is wider than 2 hours. It splits at the rounded
				// midpoint and keeps the half whose ends straddle zero in the wanted direction:
				// 0–24 narrows to 12, then 6, then 3, and a 3-hour span splits at +2.
				hmid = hfirst + Math.round((hlast - hfirst) / 2);
				if (!elhdone[(int) hmid]) {
					hetime = hmid;
					rad = MoonPos(y, m, d, hetime - UTC_Offset);
					elh[(int) hmid] = radtoaa(Double.parseDouble(rad[0]), Double.parseDouble(rad[1]), y, m, d, (hetime - UTC_Offset), Latitude, Longitude)[0];
					elhdone[(int) hmid] = true;
				}
				if ((rise == 0 && Double.parseDouble(elh[(int) hfirst]) <= 0 && Double.parseDouble(elh[(int) hmid]) >= 0) || (rise == 1 && Double.parseDouble(elh[(int) hfirst]) >= 0 && Double.parseDouble(elh[(int) hmid]) <= 0)) {
					hlast = hmid;
					found = 1;
				} else if ((rise == 0 && Double.parseDouble(elh[(int) hmid]) <= 0 && Double.parseDouble(elh[(int) hlast]) >= 0) || (rise == 1 && Double.parseDouble(elh[(int) hmid]) >= 0 && Double.parseDouble(elh[(int) hlast]) <= 0)) {
					hfirst = hmid;
					found = 1;
				} else {
					// Neither half straddles zero in this direction, so the bracket stays as it is
					// and the hourly scan below takes over, across the whole day if nothing was
					// narrowed.
					break;
				}
			}
			// Steps one hour at a time through a bracket still wider than one hour and stops at
			// the first hour pair with the wanted crossing. found is reset for each pair, so it
			// ends as 1 only if a pair matched.
			if ((hlast - hfirst) > 1) {
				for (i = hfirst; i < hlast; i++) {
					found = 0;
					if (!elhdone[(int) i + 1]) {
						hetime = i + 1;
						rad = MoonPos(y, m, d, hetime - UTC_Offset);
						altaz = radtoaa(Double.parseDouble(rad[0]), Double.parseDouble(rad[1]), y, m, d, (hetime - UTC_Offset), Latitude, Longitude);
						elh[(int) hetime] = altaz[0];
						elhdone[(int) hetime] = true;
					}
					if ((rise == 0 && Double.parseDouble(elh[(int) i]) <= 0 && Double.parseDouble(elh[(int) i + 1]) >= 0) || (rise == 1 && Double.parseDouble(elh[(int) i]) >= 0 && Double.parseDouble(elh[(int) i + 1]) <= 0)) {
						found = 1;
						hfirst = i;
						hlast = i + 1;
						break;
					}
				}
			}
			if (found == 1) {
				//interpolate between hfirst,hlast to find event time
				elfirst = Double.parseDouble(elh[(int) hfirst]);
				ellast = Double.parseDouble(elh[(int) hlast]);
				// Refines the one-hour bracket using the altitude at its midpoint: the midpoint
				// replaces whichever end lies on the same side of zero, which leaves a half-hour
				// bracket.
				hetime = hfirst + 0.5;
				rad = MoonPos(y, m, d, hetime - UTC_Offset);
				altaz = radtoaa(Double.parseDouble(rad[0]), Double.parseDouble(rad[1]), y, m, d, (hetime - UTC_Offset), Latitude, Longitude);
				firsth = hfirst;
				lasth = hlast;
				if (rise == 0 && Double.parseDouble(altaz[0]) <= 0) {
					elfirst = Double.parseDouble(altaz[0]);
					firsth = hetime;
				}
				if (rise == 0 && Double.parseDouble(altaz[0]) > 0) {
					ellast = Double.parseDouble(altaz[0]);
					lasth = hetime;
				}
				if (rise == 1 && Double.parseDouble(altaz[0]) <= 0) {
					ellast = Double.parseDouble(altaz[0]);
					lasth = hetime;
				}
				if (rise == 1 && Double.parseDouble(altaz[0]) > 0) {
					elfirst = Double.parseDouble(altaz[0]);
					firsth = hetime;
				}

				double eld;
				// Linear interpolation to zero: firsth plus the bracket length times |elfirst| /
				// (|elfirst| + |ellast|). Example: a rise with altitude -2 at 5 h, +4 at 6 h and
				// +1 at 5.5 h gives 5 + 0.5 × 2 / 3 ≈ 5.33 h.
				eld = Math.abs(elfirst) + Math.abs(ellast);
				riseSet[rise] = String.valueOf(firsth + (lasth - firsth)
						* Math.abs(elfirst) / eld);
			}
		}

		return riseSet;
	}

	/**
	 * Fraction of the cycle since someFullMoonDate, in [0, 1). Math.IEEEremainder returns a value
	 * in [-P/2, P/2], so dividing by P gives [-0.5, 0.5], and negative results get 1 added.
	 * Example: 0.75 of a period after the reference gives a remainder of -0.25 P, which becomes
	 * 0.75.
	 */
	static double getPositionInCycle(double timeInSeconds) {
		double diff = timeInSeconds - someFullMoonDate;
		double periodInSeconds = periodInDays * MP_DAY_IN_SECONDS;
		double position = Math.IEEEremainder(diff, periodInSeconds)
				/ periodInSeconds;
		if (position < 0.0) {
			position += 1.0;
		}
		return position;
	}

	/**
	 * h / 24 adds the hour as a fraction of a day, so h = 12 adds 0.5, and negative hours or hours
	 * over 24 roll into the neighbouring days.
	 */
	static double dayno(double y, double m, double d, double h) {
		double dayno;
		dayno = 367 * y - Math.floor((7 * (y + Math.floor((m + 9) / 12))) / 4) + Math.floor(275 * m / 9) + d - 730530 + h / 24;
		return (dayno);
	}

	/**
	 * Local sidereal time in hours, in [0, 24): a base angle plus a daily rate times the day
	 * count, 15 degrees per UT hour and the longitude, folded by rev and divided by 15.
	 */
	static double local_sidereal(double y, double m, double d, double h, double Longitude) {
		double dayno;
		dayno = dayno(y, m, d, h);
		double LST;
		LST = 98.98180 + 0.985647352 * dayno + 15 * h + Longitude;
		return (rev(LST) / 15.00);
	}

	/**
	 * Folds any angle into [0, 360): -30 gives 330 and 725 gives 5.
	 */
	static double rev(double x) {   //revolution in degrees
		return x - Math.floor(x / 360) * (360);
	}

	static double sind(double x) {  //sin in degrees
		return Math.sin((Math.PI * x / 180));
	}

	static double cosd(double x) {  //cos in degrees
		return Math.cos((Math.PI * x / 180));
	}

	static double tand(double x) {   //tan in degrees
		return Math.tan((Math.PI * x / 180));
	}

	static double asind(double c) {  //Inverse sin in degrees
		return (180 / Math.PI) * Math.asin(c);
	}

	static double acosd(double c) {  //Inverse cos in degrees
		return (180 / Math.PI) * Math.acos(c);
	}

	/**
	 * Unlike Math.atan2, this returns atan(y/x) minus 180 when x < 0, so results lie in (-270, 90]
	 * and equal the true angle only modulo 360. Example: (y, x) = (1, -1) gives -45 - 180 = -225,
	 * the same direction as 135.
	 */
	static double atan2d(double y, double x) {   //Inverse tan in degrees
		double z;
		if (x < 0) {
			z = 1;
		} else {
			z = 0;
		}
		return (180 / Math.PI) * Math.atan(y / x) - 180 * z;
	}

	/**
	 * Returns the moon's right ascension (hours, in [0, 24)), its declination (degrees) and a
	 * distance value for a date and UT hour, as strings in that order. Per-term tables give the
	 * multipliers of D, M, MP and F and the amplitudes. Two loops sum the longitude/distance
	 * series and the latitude series, fixed extra terms are added, and the result is rotated from
	 * ecliptic to equatorial coordinates using the obliquity obl.
	 */
	static String[] MoonPos(double y, double m, double d, double h) {
		int i;
		// Multipliers of M in the longitude and distance arguments; their absolute value also
		// picks the E or E² weighting in the first loop.
		int[] T45AM = new int[60];
		T45AM[0] = 0;
		T45AM[1] = 0;
		T45AM[2] = 0;
		T45AM[3] = 0;
		T45AM[4] = 1;
		T45AM[5] = 0;
		T45AM[6] = 0;
		T45AM[7] = -1;
		T45AM[8] = 0;
		T45AM[9] = -1;
		T45AM[10] = 1;
		T45AM[11] = 0;
		T45AM[12] = 1;
		T45AM[13] = 0;
		T45AM[14] = 0;
		T45AM[15] = 0;
		T45AM[16] = 0;
		T45AM[17] = 0;
		T45AM[18] = 0;
		T45AM[19] = 1;
		T45AM[20] = 1;
		T45AM[21] = 0;
		T45AM[22] = 1;
		T45AM[23] = -1;
		T45AM[24] = 0;
		T45AM[25] = 0;
		T45AM[26] = 0;
		T45AM[27] = 1;
		T45AM[28] = 0;
		T45AM[29] = -1;
		T45AM[30] = 0;
		T45AM[31] = -2;
		T45AM[32] = 1;
		T45AM[33] = 2;
		T45AM[34] = -2;
		T45AM[35] = 0;
		T45AM[36] = 0;
		T45AM[37] = -1;
		T45AM[38] = 0;
		T45AM[39] = 0;
		T45AM[40] = 1;
		T45AM[41] = -1;
		T45AM[42] = 2;
		T45AM[43] = 2;
		T45AM[44] = 1;
		T45AM[45] = -1;
		T45AM[46] = 0;
		T45AM[47] = 0;
		T45AM[48] = -1;
		T45AM[49] = 0;
		T45AM[50] = 1;
		T45AM[51] = 0;
		T45AM[52] = 1;
		T45AM[53] = 0;
		T45AM[54] = 0;
		T45AM[55] = -1;
		T45AM[56] = 2;
		T45AM[57] = 1;
		T45AM[58] = 0;
		T45AM[59] = 0;
		// coefficients for sine in longitude
		int[] T45AL = new int[60];
		T45AL[0] = 6288774;
		T45AL[1] = 1274027;
		T45AL[2] = 658314;
		T45AL[3] = 213618;
		T45AL[4] = -185116;
		T45AL[5] = -114332;
		T45AL[6] = 58793;
		T45AL[7] = 57066;
		T45AL[8] = 53322;
		T45AL[9] = 45758;
		T45AL[10] = -40923;
		T45AL[11] = -34720;
		T45AL[12] = -30383;
		T45AL[13] = 15327;
		T45AL[14] = -12528;
		T45AL[15] = 10980;
		T45AL[16] = 10675;
		T45AL[17] = 10034;
		T45AL[18] = 8548;
		T45AL[19] = -7888;
		T45AL[20] = -6766;
		T45AL[21] = -5163;
		T45AL[22] = 4987;
		T45AL[23] = 4036;
		T45AL[24] = 3994;
		T45AL[25] = 3861;
		T45AL[26] = 3665;
		T45AL[27] = -2689;
		T45AL[28] = -2602;
		T45AL[29] = 2390;
		T45AL[30] = -2348;
		T45AL[31] = 2236;
		T45AL[32] = -2120;
		T45AL[33] = -2069;
		T45AL[34] = 2048;
		T45AL[35] = -1773;
		T45AL[36] = -1595;
		T45AL[37] = 1215;
		T45AL[38] = -1110;
		T45AL[39] = -892;
		T45AL[40] = -810;
		T45AL[41] = 759;
		T45AL[42] = -713;
		T45AL[43] = -700;
		T45AL[44] = 691;
		T45AL[45] = 596;
		T45AL[46] = 549;
		T45AL[47] = 537;
		T45AL[48] = 520;
		T45AL[49] = -487;
		T45AL[50] = -399;
		T45AL[51] = -381;
		T45AL[52] = 351;
		T45AL[53] = -340;
		T45AL[54] = 330;
		T45AL[55] = 327;
		T45AL[56] = -323;
		T45AL[57] = 299;
		T45AL[58] = 294;
		T45AL[59] = 0;
		// coefficients for D in longitude
		int[] T45AD = new int[60];
		T45AD[0] = 0;
		T45AD[1] = 2;
		T45AD[2] = 2;
		T45AD[3] = 0;
		T45AD[4] = 0;
		T45AD[5] = 0;
		T45AD[6] = 2;
		T45AD[7] = 2;
		T45AD[8] = 2;
		T45AD[9] = 2;
		T45AD[10] = 0;
		T45AD[11] = 1;
		T45AD[12] = 0;
		T45AD[13] = 2;
		T45AD[14] = 0;
		T45AD[15] = 0;
		T45AD[16] = 4;
		T45AD[17] = 0;
		T45AD[18] = 4;
		T45AD[19] = 2;
		T45AD[20] = 2;
		T45AD[21] = 1;
		T45AD[22] = 1;
		T45AD[23] = 2;
		T45AD[24] = 2;
		T45AD[25] = 4;
		T45AD[26] = 2;
		T45AD[27] = 0;
		T45AD[28] = 2;
		T45AD[29] = 2;
		T45AD[30] = 1;
		T45AD[31] = 2;
		T45AD[32] = 0;
		T45AD[33] = 0;
		T45AD[34] = 2;
		T45AD[35] = 2;
		T45AD[36] = 2;
		T45AD[37] = 4;
		T45AD[38] = 0;
		T45AD[39] = 3;
		T45AD[40] = 2;
		T45AD[41] = 4;
		T45AD[42] = 0;
		T45AD[43] = 2;
		T45AD[44] = 2;
		T45AD[45] = 2;
		T45AD[46] = 4;
		T45AD[47] = 0;
		T45AD[48] = 4;
		T45AD[49] = 1;
		T45AD[50] = 2;
		T45AD[51] = 0;
		T45AD[52] = 1;
		T45AD[53] = 3;
		T45AD[54] = 4;
		T45AD[55] = 2;
		T45AD[56] = 0;
		T45AD[57] = 1;
		T45AD[58] = 2;
		T45AD[59] = 2;
		// coefficients for MP in longitude
		int[] T45AMP = new int[60];
		T45AMP[0] = 1;
		T45AMP[1] = -1;
		T45AMP[2] = 0;
		T45AMP[3] = 2;
		T45AMP[4] = 0;
		T45AMP[5] = 0;
		T45AMP[6] = -2;
		T45AMP[7] = -1;
		T45AMP[8] = 1;
		T45AMP[9] = 0;
		T45AMP[10] = -1;
		T45AMP[11] = 0;
		T45AMP[12] = 1;
		T45AMP[13] = 0;
		T45AMP[14] = 1;
		T45AMP[15] = 1;
		T45AMP[16] = -1;
		T45AMP[17] = 3;
		T45AMP[18] = -2;
		T45AMP[19] = -1;
		T45AMP[20] = 0;
		T45AMP[21] = -1;
		T45AMP[22] = 0;
		T45AMP[23] = 1;
		T45AMP[24] = 2;
		T45AMP[25] = 0;
		T45AMP[26] = -3;
		T45AMP[27] = -2;
		T45AMP[28] = -1;
		T45AMP[29] = -2;
		T45AMP[30] = 1;
		T45AMP[31] = 0;
		T45AMP[32] = 2;
		T45AMP[33] = 0;
		T45AMP[34] = -1;
		T45AMP[35] = 1;
		T45AMP[36] = 0;
		T45AMP[37] = -1;
		T45AMP[38] = 2;
		T45AMP[39] = -1;
		T45AMP[40] = 1;
		T45AMP[41] = -2;
		T45AMP[42] = -1;
		T45AMP[43] = -1;
		T45AMP[44] = -2;
		T45AMP[45] = 0;
		T45AMP[46] = 1;
		T45AMP[47] = 4;
		T45AMP[48] = 0;
		T45AMP[49] = -2;
		T45AMP[50] = 0;
		T45AMP[51] = 2;
		T45AMP[52] = 1;
		T45AMP[53] = -2;
		T45AMP[54] = -3;
		T45AMP[55] = 2;
		T45AMP[56] = 1;
		T45AMP[57] = -1;
		T45AMP[58] = 3;
		T45AMP[59] = -1;
		// coefficients for F in longitude
		int[] T45AF = new int[60];
		T45AF[0] = 0;
		T45AF[1] = 0;
		T45AF[2] = 0;
		T45AF[3] = 0;
		T45AF[4] = 0;
		T45AF[5] = 2;
		T45AF[6] = 0;
		T45AF[7] = 0;
		T45AF[8] = 0;
		T45AF[9] = 0;
		T45AF[10] = 0;
		T45AF[11] = 0;
		T45AF[12] = 0;
		T45AF[13] = -2;
		T45AF[14] = 2;
		T45AF[15] = -2;
		T45AF[16] = 0;
		T45AF[17] = 0;
		T45AF[18] = 0;
		T45AF[19] = 0;
		T45AF[20] = 0;
		T45AF[21] = 0;
		T45AF[22] = 0;
		T45AF[23] = 0;
		T45AF[24] = 0;
		T45AF[25] = 0;
		T45AF[26] = 0;
		T45AF[27] = 0;
		T45AF[28] = 2;
		T45AF[29] = 0;
		T45AF[30] = 0;
		T45AF[31] = 0;
		T45AF[32] = 0;
		T45AF[33] = 0;
		T45AF[34] = 0;
		T45AF[35] = -2;
		T45AF[36] = 2;
		T45AF[37] = 0;
		T45AF[38] = 2;
		T45AF[39] = 0;
		T45AF[40] = 0;
		T45AF[41] = 0;
		T45AF[42] = 0;
		T45AF[43] = 0;
		T45AF[44] = 0;
		T45AF[45] = -2;
		T45AF[46] = 0;
		T45AF[47] = 0;
		T45AF[48] = 0;
		T45AF[49] = 0;
		T45AF[50] = -2;
		T45AF[51] = -2;
		T45AF[52] = 0;
		T45AF[53] = 0;
		T45AF[54] = 0;
		T45AF[55] = 0;
		T45AF[56] = 0;
		T45AF[57] = 0;
		T45AF[58] = 0;
		T45AF[59] = -2;

		//coefficients for cos in distance
		int[] T45AR = new int[60];
		T45AR[0] = -20905355;
		T45AR[1] = -3699111;
		T45AR[2] = -2955968;
		T45AR[3] = -569925;
		T45AR[4] = 48888;
		T45AR[5] = -3149;
		T45AR[6] = 246158;
		T45AR[7] = -152138;
		T45AR[8] = -170733;
		T45AR[9] = -204586;
		T45AR[10] = -129620;
		T45AR[11] = 108743;
		T45AR[12] = 104755;
		T45AR[13] = 10321;
		T45AR[14] = 0;
		T45AR[15] = 79661;
		T45AR[16] = -34782;
		T45AR[17] = -23210;
		T45AR[18] = -21636;
		T45AR[19] = 24208;
		T45AR[20] = 30824;
		T45AR[21] = -8379;
		T45AR[22] = -16675;
		T45AR[23] = -12831;
		T45AR[24] = -10445;
		T45AR[25] = -11650;
		T45AR[26] = 14403;
		T45AR[27] = -7003;
		T45AR[28] = 0;
		T45AR[29] = 10056;
		T45AR[30] = 6322;
		T45AR[31] = -9884;
		T45AR[32] = 5751;
		T45AR[33] = 0;
		T45AR[34] = -4950;
		T45AR[35] = 4130;
		T45AR[36] = 0;
		T45AR[37] = -3958;
		T45AR[38] = 0;
		T45AR[39] = 3258;
		T45AR[40] = 2616;
		T45AR[41] = -1897;
		T45AR[42] = -2117;
		T45AR[43] = 2354;
		T45AR[44] = 0;
		T45AR[45] = 0;
		T45AR[46] = -1423;
		T45AR[47] = -1117;
		T45AR[48] = -1571;
		T45AR[49] = -1739;
		T45AR[50] = 0;
		T45AR[51] = -4421;
		T45AR[52] = 0;
		T45AR[53] = 0;
		T45AR[54] = 0;
		T45AR[55] = 0;
		T45AR[56] = 1165;
		T45AR[57] = 0;
		T45AR[58] = 0;
		T45AR[59] = 8752;
		// coefficients for M in latitude
		int[] T45BM = new int[60];
		T45BM[0] = 0;
		T45BM[1] = 0;
		T45BM[2] = 0;
		T45BM[3] = 0;
		T45BM[4] = 0;
		T45BM[5] = 0;
		T45BM[6] = 0;
		T45BM[7] = 0;
		T45BM[8] = 0;
		T45BM[9] = 0;
		T45BM[10] = -1;
		T45BM[11] = 0;
		T45BM[12] = 0;
		T45BM[13] = 1;
		T45BM[14] = -1;
		T45BM[15] = -1;
		T45BM[16] = -1;
		T45BM[17] = 1;
		T45BM[18] = 0;
		T45BM[19] = 1;
		T45BM[20] = 0;
		T45BM[21] = 1;
		T45BM[22] = 0;
		T45BM[23] = 1;
		T45BM[24] = 1;
		T45BM[25] = 1;
		T45BM[26] = 0;
		T45BM[27] = 0;
		T45BM[28] = 0;
		T45BM[29] = 0;
		T45BM[30] = 0;
		T45BM[31] = 0;
		T45BM[32] = 0;
		T45BM[33] = 0;
		T45BM[34] = -1;
		T45BM[35] = 0;
		T45BM[36] = 0;
		T45BM[37] = 0;
		T45BM[38] = 0;
		T45BM[39] = 1;
		T45BM[40] = 1;
		T45BM[41] = 0;
		T45BM[42] = -1;
		T45BM[43] = -2;
		T45BM[44] = 0;
		T45BM[45] = 1;
		T45BM[46] = 1;
		T45BM[47] = 1;
		T45BM[48] = 1;
		T45BM[49] = 1;
		T45BM[50] = 0;
		T45BM[51] = -1;
		T45BM[52] = 1;
		T45BM[53] = 0;
		T45BM[54] = -1;
		T45BM[55] = 0;
		T45BM[56] = 0;
		T45BM[57] = 0;
		T45BM[58] = -1;
		T45BM[59] = -2;
		// coefficients for sin in latitude
		int[] T45BL = new int[60];
		T45BL[0] = 5128122;
		T45BL[1] = 280602;
		T45BL[2] = 277693;
		T45BL[3] = 173237;
		T45BL[4] = 55413;
		T45BL[5] = 46271;
		T45BL[6] = 32573;
		T45BL[7] = 17198;
		T45BL[8] = 9266;
		T45BL[9] = 8822;
		T45BL[10] = 8216;
		T45BL[11] = 4324;
		T45BL[12] = 4200;
		T45BL[13] = -3359;
		T45BL[14] = 2463;
		T45BL[15] = 2211;
		T45BL[16] = 2065;
		T45BL[17] = -1870;
		T45BL[18] = 1828;
		T45BL[19] = -1794;
		T45BL[20] = -1749;
		T45BL[21] = -1565;
		T45BL[22] = -1491;
		T45BL[23] = -1475;
		T45BL[24] = -1410;
		T45BL[25] = -1344;
		T45BL[26] = -1335;
		T45BL[27] = 1107;
		T45BL[28] = 1021;
		T45BL[29] = 833;
		T45BL[30] = 777;
		T45BL[31] = 671;
		T45BL[32] = 607;
		T45BL[33] = 596;
		T45BL[34] = 491;
		T45BL[35] = -451;
		T45BL[36] = 439;
		T45BL[37] = 422;
		T45BL[38] = 421;
		T45BL[39] = -366;
		T45BL[40] = -351;
		T45BL[41] = 331;
		T45BL[42] = 315;
		T45BL[43] = 302;
		T45BL[44] = -283;
		T45BL[45] = -229;
		T45BL[46] = 223;
		T45BL[47] = 223;
		T45BL[48] = -220;
		T45BL[49] = -220;
		T45BL[50] = -185;
		T45BL[51] = 181;
		T45BL[52] = -177;
		T45BL[53] = 176;
		T45BL[54] = 166;
		T45BL[55] = -164;
		T45BL[56] = 132;
		T45BL[57] = -119;
		T45BL[58] = 115;
		T45BL[59] = 107;
		// coefficients for D in latitude
		int[] T45BD = new int[60];
		T45BD[0] = 0;
		T45BD[1] = 0;
		T45BD[2] = 0;
		T45BD[3] = 2;
		T45BD[4] = 2;
		T45BD[5] = 2;
		T45BD[6] = 2;
		T45BD[7] = 0;
		T45BD[8] = 2;
		T45BD[9] = 0;
		T45BD[10] = 2;
		T45BD[11] = 2;
		T45BD[12] = 2;
		T45BD[13] = 2;
		T45BD[14] = 2;
		T45BD[15] = 2;
		T45BD[16] = 2;
		T45BD[17] = 0;
		T45BD[18] = 4;
		T45BD[19] = 0;
		T45BD[20] = 0;
		T45BD[21] = 0;
		T45BD[22] = 1;
		T45BD[23] = 0;
		T45BD[24] = 0;
		T45BD[25] = 0;
		T45BD[26] = 1;
		T45BD[27] = 0;
		T45BD[28] = 4;
		T45BD[29] = 4;
		T45BD[30] = 0;
		T45BD[31] = 4;
		T45BD[32] = 2;
		T45BD[33] = 2;
		T45BD[34] = 2;
		T45BD[35] = 2;
		T45BD[36] = 0;
		T45BD[37] = 2;
		T45BD[38] = 2;
		T45BD[39] = 2;
		T45BD[40] = 2;
		T45BD[41] = 4;
		T45BD[42] = 2;
		T45BD[43] = 2;
		T45BD[44] = 0;
		T45BD[45] = 2;
		T45BD[46] = 1;
		T45BD[47] = 1;
		T45BD[48] = 0;
		T45BD[49] = 2;
		T45BD[50] = 1;
		T45BD[51] = 2;
		T45BD[52] = 0;
		T45BD[53] = 4;
		T45BD[54] = 4;
		T45BD[55] = 1;
		T45BD[56] = 4;
		T45BD[57] = 1;
		T45BD[58] = 4;
		T45BD[59] = 2;
		// coefficients for MP in latitude
		int[] T45BMP = new int[60];
		T45BMP[0] = 0;
		T45BMP[1] = 1;
		T45BMP[2] = 1;
		T45BMP[3] = 0;
		T45BMP[4] = -1;
		T45BMP[5] = -1;
		T45BMP[6] = 0;
		T45BMP[7] = 2;
		T45BMP[8] = 1;
		T45BMP[9] = 2;
		T45BMP[10] = 0;
		T45BMP[11] = -2;
		T45BMP[12] = 1;
		T45BMP[13] = 0;
		T45BMP[14] = -1;
		T45BMP[15] = 0;
		T45BMP[16] = -1;
		T45BMP[17] = -1;
		T45BMP[18] = -1;
		T45BMP[19] = 0;
		T45BMP[20] = 0;
		T45BMP[21] = -1;
		T45BMP[22] = 0;
		T45BMP[23] = 1;
		T45BMP[24] = 1;
		T45BMP[25] = 0;
		T45BMP[26] = 0;
		T45BMP[27] = 3;
		T45BMP[28] = 0;
		T45BMP[29] = -1;
		T45BMP[30] = 1;
		T45BMP[31] = -2;
		T45BMP[32] = 0;
		T45BMP[33] = 2;
		T45BMP[34] = 1;
		T45BMP[35] = -2;
		T45BMP[36] = 3;
		T45BMP[37] = 2;
		T45BMP[38] = -3;
		T45BMP[39] = -1;
		T45BMP[40] = 0;
		T45BMP[41] = 0;
		T45BMP[42] = 1;
		T45BMP[43] = 0;
		T45BMP[44] = 1;
		T45BMP[45] = 1;
		T45BMP[46] = 0;
		T45BMP[47] = 0;
		T45BMP[48] = -2;
		T45BMP[49] = -1;
		T45BMP[50] = 1;
		T45BMP[51] = -2;
		T45BMP[52] = 2;
		T45BMP[53] = -2;
		T45BMP[54] = -1;
		T45BMP[55] = 1;
		T45BMP[56] = 1;
		T45BMP[57] = -1;
		T45BMP[58] = 0;
		T45BMP[59] = 0;
		// coefficients for F in latitude
		int[] T45BF = new int[60];
		T45BF[0] = 1;
		T45BF[1] = 1;
		T45BF[2] = -1;
		T45BF[3] = -1;
		T45BF[4] = 1;
		T45BF[5] = -1;
		T45BF[6] = 1;
		T45BF[7] = 1;
		T45BF[8] = -1;
		T45BF[9] = -1;
		T45BF[10] = -1;
		T45BF[11] = -1;
		T45BF[12] = 1;
		T45BF[13] = -1;
		T45BF[14] = 1;
		T45BF[15] = 1;
		T45BF[16] = -1;
		T45BF[17] = -1;
		T45BF[18] = -1;
		T45BF[19] = 1;
		T45BF[20] = 3;
		T45BF[21] = 1;
		T45BF[22] = 1;
		T45BF[23] = 1;
		T45BF[24] = -1;
		T45BF[25] = -1;
		T45BF[26] = -1;
		T45BF[27] = 1;
		T45BF[28] = -1;
		T45BF[29] = 1;
		T45BF[30] = -3;
		T45BF[31] = 1;
		T45BF[32] = -3;
		T45BF[33] = -1;
		T45BF[34] = -1;
		T45BF[35] = 1;
		T45BF[36] = -1;
		T45BF[37] = 1;
		T45BF[38] = -1;
		T45BF[39] = 1;
		T45BF[40] = 1;
		T45BF[41] = 1;
		T45BF[42] = 1;
		T45BF[43] = -1;
		T45BF[44] = 3;
		T45BF[45] = -1;
		T45BF[46] = -1;
		T45BF[47] = 1;
		T45BF[48] = -1;
		T45BF[49] = -1;
		T45BF[50] = 1;
		T45BF[51] = -1;
		T45BF[52] = 1;
		T45BF[53] = -1;
		T45BF[54] = -1;
		T45BF[55] = -1;
		T45BF[56] = -1;
		T45BF[57] = -1;
		T45BF[58] = -1;
		T45BF[59] = 1;
		double jd;
		double T;
		double T2;
		double T3;
		double T4;
		double LP;
		double D;
		double M;
		double MP;
		double F;
		double A1;
		double A2;
		double A3;
		double E;
		double E2;
		double Sl;
		double Sb;
		double Sr;
		jd = julian(y, m, d, h);
		// T counts Julian centuries from JD 2451545; the mean angles below are polynomials in T,
		// in degrees.
		T = (jd - 2451545) / 36525;
		T2 = T * T;
		T3 = T2 * T;
		T4 = T3 * T;
		LP = 218.3164477 + 481267.88123421 * T - 0.0015786 * T2 + T3 / 538841 - T4 / 65194000;
		D = 297.8501921 + 445267.1114034 * T - 0.0018819 * T2 + T3 / 545868 - T4 / 113065000;
		M = 357.5291092 + 35999.0502909 * T - 0.0001536 * T2 + T3 / 24490000;
		MP = 134.9633964 + 477198.8675055 * T + 0.0087414 * T2 + T3 / 69699 - T4 / 14712000;
		F = 93.2720950 + 483202.0175233 * T - 0.0036539 * T2 - T3 / 3526000 + T4 / 863310000;

		A1 = 119.75 + 131.849 * T;
		A2 = 53.09 + 479264.290 * T;
		A3 = 313.45 + 481266.484 * T;
		// E scales terms whose M multiplier is ±1 and E2 those with ±2; terms without M use 1.
		E = 1 - 0.002516 * T - 0.0000074 * T2;
		E2 = E * E;
		Sl = 0;
		Sr = 0;
		// Summinations of lognitude and distance
		for (i = 0; i < 60; i++) {
			// Each term adds amplitude × weighting × the sine (for longitude) or cosine (for
			// distance) of the same integer combination of D, M, MP and F; entries with a zero
			// amplitude add nothing.
			double Eterm = 1;
			if (Math.abs(T45AM[i]) == 1) {
				Eterm = E;
			}
			if (Math.abs(T45AM[i]) == 2) {
				Eterm = E2;
			}
			Sl += T45AL[i] * Eterm * sind(rev((T45AD[i] * D) + (T45AM[i] * M) + (T45AMP[i] * MP) + (T45AF[i] * F)));
			Sr += T45AR[i] * Eterm * cosd(rev((T45AD[i] * D) + (T45AM[i] * M) + (T45AMP[i] * MP) + (T45AF[i] * F)));
		}
		Sb = 0;
		// Summinations of latitude
		for (i = 0; i < 60; i++) {
			double Eterm = 1;
			if (Math.abs(T45BM[i]) == 1) {
				Eterm = E;
			}
			if (Math.abs(T45BM[i]) == 2) {
				Eterm = E2;
			}
			Sb += T45BL[i] * Eterm * sind(rev((T45BD[i] * D) + (T45BM[i] * M) + (T45BMP[i] * MP) + (T45BF[i] * F)));
		}
		// Additive terms
		Sl = Sl + 3958 * sind(rev(A1)) + 1962 * sind(rev(LP - F)) + 318 * sind(rev(A2));
		Sb = Sb - 2235 * sind(rev(LP)) + 382 * sind(rev(A3)) + 175
				* sind(rev(A1 - F)) + 175 * sind(rev(A1 + F)) + 127
				* sind(rev(LP - MP)) - 115 * sind(rev(LP + MP));
		double mglong;
		double mglat;
		double mr;
		// The series sums are scaled by 1,000,000 against degrees, so they are divided before
		// being added to LP; latitude is then moved into (-180, 180].
		mglong = rev(LP + (Sl / 1000000));
		mglat = rev(Sb / 1000000);
		if (mglat > 180) {
			mglat = mglat - 360;
		}
		// The distance is rounded to a whole number; GetMoonRise_SetFromInputModel reads only the
		// right ascension and declination.
		mr = Math.round(385000.560 + (Sr / 1000));
		double obl;
		double RightAscension;
		double declination;
		obl = (23.4393 - (3.563e-09 * (jd - 2451543.5)));
		// Converts ecliptic longitude and latitude to right ascension, folded into [0, 360) and
		// turned into hours by dividing by 15.
		RightAscension = rev(atan2d((sind(mglong) * cosd(obl)) - (tand(mglat) * sind(obl)), cosd(mglong))) / 15;
		declination = rev(asind((sind(mglat) * cosd(obl)) + (cosd(mglat) * sind(obl) * sind(mglong))));
		// After rev the declination lies in [0, 360); values above 180 stand for negatives, e.g.
		// 355 becomes -5.
		if (declination > 180) {
			declination = declination - 360;
		}
		String[] RAAzFloats = new String[3];
		RAAzFloats[0] = String.valueOf(RightAscension);
		RAAzFloats[1] = String.valueOf(declination);
		RAAzFloats[2] = String.valueOf(mr);
		return RAAzFloats;
	}

	/**
	 * Julian date for the same instant as dayno, whose zero sits at 2451543.5.
	 */
	static double julian(double y, double m, double d, double h) {
		double julian;
		julian = dayno(y, m, d, h) + 2451543.5;
		return (julian);
	}

	/**
	 * Turns right ascension (hours) and declination into altitude and azimuth for the place at the
	 * given UT date and hour, returned as [altitude, azimuth] strings in degrees. The hour angle
	 * is 15 × (sidereal time − right ascension) degrees, and the resulting vector is tilted by the
	 * latitude.
	 */
	static String[] radtoaa(double RightAscension, double declination, double y, double m, double d, double h, double Latitude, double Longitude) {
		double localSidereal;
		localSidereal = local_sidereal(y, m, d, h, Longitude);
		double x, y2, z;
		double xhor, yhor, zhor;
		double azimuth, altitude;
		x = cosd(15 * (localSidereal - RightAscension)) * cosd(declination);
		y2 = sind(15 * (localSidereal - RightAscension)) * cosd(declination);
		z = sind(declination);
		xhor = x * sind(Latitude) - z * cosd(Latitude);
		yhor = y2;
		zhor = x * cosd(Latitude) + z * sind(Latitude);
		// Azimuth is shifted by 180 and folded into [0, 360).
		azimuth = rev(atan2d(yhor, xhor) + 180);
		// The second argument is a square root and never negative, so atan2d never subtracts 180
		// and the altitude stays in [-90, 90].
		altitude = atan2d(zhor, Math.sqrt(xhor * xhor + yhor * yhor));
		String[] ketqua = new String[2];
		ketqua[0] = String.valueOf(altitude);
		ketqua[1] = String.valueOf(azimuth);
		return ketqua;
	}
}
