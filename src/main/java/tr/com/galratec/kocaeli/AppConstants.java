/*
 * Holds app-wide string values as public static fields: the application id, which is copied into
 * every API parameter object, and a set of key names. The fields are not final, so any class can
 * reassign them at run time, and readers see the current value.
 */
package tr.com.galratec.kocaeli;

public class AppConstants {
    /**
     * Read once per BaseParameter instance, when that instance is constructed.
     */
    public static String applicationId="APPLICATION_ID_PLACEHOLDER";
    public static String localBroadcastAction="LOCAL_BROADCAST_TREKKING_KOCAELI";
    public static String userManagementPrefs="UserManagement";
    public static String accessTokenPrefKey ="SHARED_PREFERENCES_ACCESS_TOKEN";
    public static String profilePrefKey ="SHARED_PREFERENCES_PROFILE_ITEM";
    public static String seenIntroPrefKey ="SHARED_PREFERENCES_USER_SEEN_INTRO";
    public static String categoryIdKey="CategoryId";
    public static String categoryNameKey="CategoryName";
    public static String categoryListKey="CategoryList";
    public static String arPointsKey="ArPoints";
    public static String locationKey="Location";
    public static String trackRouteDirectoryKey="TrackRouteFileRootDirectory";
    public static String categoryPositionKey="CategoryPosition";
    public static String trackKey="Track";
    public static String pageIndexKey="PageIndex";
    public static String hasNextPageKey="HasNextPage";
    public static String commentKey="Comment";
    public static String pageKey="Sayfa";
}
