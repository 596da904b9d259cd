/*
 * Shared string constants: the keys used both as SharedPreferences entries and as form fields in
 * web service calls, plus the endpoint URLs built on one base address.
 */
package com.rennolin.yusen_milestone.Utils;

public class Constats
{
    public static final String IMAGE_DIRECTORY_NAME = "Android File Upload";

    /**
     * Several of these keys, such as the latitude, longitude, user id and GPS time keys, are also
     * the field names posted to the server. Renaming one changes the request and makes values
     * stored under the old name unreachable.
     */
    public static final String KEY_USER_ID = "DriverId";
    public static final String KEY_DriverType = "DriverType";
    public static final String KEY_LNG = "Longitude";
    public static final String KEY_LAT = "Latitude";
    public static final String KEY_GPS_DATETIME = "GPSDateTime";
    public static final String KEY_JOB_ID = "jobid";
    public static final String KEY_TripNo = "TripNo";
    public static final String KEY_TRIP_STATUS = "trip_status";
    public static final String KEY_LOC = "location";
    public static final String KEY_LOCATION_ID = "location_id";
    public static final String KEY_LOGGED_IN = "LoggedIn";
    public static final String KEY_MOBILE_NO = "mobile";
    public static final String KEY_driver_Arrivel_status = "driver_Arrivel_status";
    public static final String KEY_LOGIN_STATUS = "login_status";
    public static final String KEY_driver_availability= "driver_availability";


  /**
   * Every endpoint below is this base plus a path, so changing the base moves all of them
   * together.
   */
  public static final String common_url = "https://203.0.113.10/Application/DriverAPI/api/";

    /**
     * All paths sit under the DriverLogin controller of the base API.
     */
    public static final String url1 = common_url + "DriverLogin/GetDriverLoginDetail";
    public static final String url2 = common_url + "DriverLogin/PendingTrips";
    public static final String url3 = common_url + "DriverLogin/SetTripAccepted";
    public static final String url4 = common_url + "DriverLogin/AcceptedTrips";
    /**
     * url5 is the endpoint that LocGet posts its periodic location reports to.
     */
    public static final String url5 = common_url + "DriverLogin/SetTripGPS";
    public static final String url6 = common_url + "DriverLogin/GetTripList";
    public static final String url7 = common_url + "DriverLogin/SetStatusForTrip";
    public static final String url8 = common_url + "DriverLogin/SetLocationUpdate";
    public static final String url9 = common_url + "DriverLogin/AcceptedTripsForLoadRestraint";

    public static final String ur20 = common_url + "DriverLogin/SetTripStatusTable";
    public static final String ur21 = common_url + "DriverLogin/CompletedTrips";
    public static final String ur22 = common_url + "DriverLogin/SetMileOut";
    public static final String ur23 = common_url + "DriverLogin/SetMileIn";

}
