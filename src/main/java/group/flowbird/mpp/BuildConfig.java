package group.flowbird.mpp;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "net.sharewire.Nycdot";
  public static final String BUILD_TYPE = "prod";
  public static final String FLAVOR = "parknyc";
  public static final int VERSION_CODE = 34;
  public static final String VERSION_NAME = "2.0.14";
  public static final String DATA_CENTER_AMERICA = "https://api-us.service.example/";
  public static final String DATA_CENTER_EUROPE = "https://api-europe.service.example/";
  public static final String HELP_EDITOR_LEGALS_URL = "https://docs.service.example/legals/pub?embedded=true";
  public static final String HOST_API_URL = "https://api.service.example/";
  public static final String PARKING_PRESSURE_AUTH = "cGFya2VvbjpaVzJmak1DQQ==";
  public static final String PARKING_PRESSURE_LINK = "http://api.pressure.example/";
  public static final String WEB_SITE_URL = "my.service.example";
  public static final boolean STARTEND_ICONS_DEPENDS_VC = false;
  public static final String BO_CORE_VERSION = "2.21";
  public static final String DEFAULT_PUSH_SERVICE = "BATCH";
  public static final String DEFAULT_VEHICLE_CATEGORY = "car";
  public static final String PUSH_SYSTEM_STORAGE_KEY = "pref_push_system";
  public static final String REGEX_TRANSACTION_NOTE = "[^a-zA-Z0-9_\\s]";
  public static final String TRADEMARK_ID = "parknyc.us";
  public static final boolean ALLOW_ONGOING_PDF = true;
  public static final boolean ENABLE_APP_WIDGET = true;
  public static final boolean ENABLE_BATCH_PUSH = true;
  public static final boolean NEW_FAQ_PROCESSING = true;
  public static final boolean PRINT_KEY_HASH = false;
  public static final boolean SHOW_CITY_NAMES = true;
  public static final boolean SHOW_TICKET_DETAILS_CONTROLS = false;
  public static final boolean SHOW_TICKET_TYPE_SWITCH = true;
  public static final boolean SHOW_TOGGLE_PASSWORD = true;
  public static final String APP_ID_BETALA_P = "se.stockholm.betalap";
  public static final String APP_ID_DBBAHN = "de.dbbahnpark.dbbahnpark";
  public static final String APP_ID_FLOWBIRD = "group.flowbird.mpp";
  public static final String APP_ID_HKEMETER = "hktd.flowbirdapp.com";
  public static final String APP_ID_MONACO = "group.flowbird.monaco";
  public static final String APP_ID_MPLS = "net.sharewire.mplsparking";
  public static final String APP_ID_PARK_AQUI = "group.flowbird.parkaqui";
  public static final String APP_ID_PARK_DETROIT = "group.flowbird.parkdetroit";
  public static final String APP_ID_PARK_NYC = "net.sharewire.Nycdot";
  public static final String APP_ID_PENSACOLA = "group.flowbird.pensacola";
  public static final String APP_ID_SACPARK = "group.flowbird.sacpark";
  public static final String APP_ID_YELLOWBRICK = "com.oneshoe.yellowbrick";
  public static final Integer HARDCODED_PARK_FACILITY = 14;
  public static final Integer TRANSIT_PARK_FACILITY = null;
  public static final Integer[] ZONE_SEARCH_DIGITS_COUNT_ARRAY = {6}
;
  public static final int WIDGET_LOCAL_UPDATE_DELAY = 30000;
  public static final int WIDGET_REMOTE_UPDATE_DELAY = 60000;
  public static final String navitia_customer_env_token = null
;
  public static final String navitia_prod_env_token = null
;
}
