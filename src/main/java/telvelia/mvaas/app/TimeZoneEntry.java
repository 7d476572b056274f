package telvelia.mvaas.app;

/**
 * One time zone of the camera's list: the index the camera stores in system_timezoneindex and
 * the name shown for it.
 */
final class TimeZoneEntry {
	final String index;
	final String displayName;

	TimeZoneEntry(String index, String displayName) {
		this.index = index;
		this.displayName = displayName;
	}
}
