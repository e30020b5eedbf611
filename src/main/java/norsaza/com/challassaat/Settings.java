/*
 * Holds the app ID that SettingsActivity passes to MobileAds.initialize.
 */
package norsaza.com.challassaat;

public class Settings {

    public static String appAdId = "ca-app-pub-0000000000000000~0000000000";
}
