package group.flowbird.mpp.whitebranding.ui.dynamic.params;

import java.util.List;
import java.util.Map;

/**
 * The brand's look and features for the screens: colours and boolean scheme entries of the app
 * target (UiParamsInitializer picks them from the brand's configuration), feature switches, and
 * specific values and lists. A colour the configuration leaves out reads 0 (none), a flag false.
 */
public class UiParams {

    private final Map<String, Integer> colorSchemeParams;
    private final Map<String, Boolean> booleanSchemeParams;
    private final Map<String, Boolean> featureFlipping;
    private final Map<String, String> specificValues;
    private final Map<String, List<String>> specificLists;

    public UiParams(Map<String, Integer> colorSchemeParams, Map<String, Boolean> booleanSchemeParams,
                    Map<String, Boolean> featureFlipping, Map<String, String> specificValues,
                    Map<String, List<String>> specificLists) {
        this.colorSchemeParams = colorSchemeParams;
        this.booleanSchemeParams = booleanSchemeParams;
        this.featureFlipping = featureFlipping;
        this.specificValues = specificValues;
        this.specificLists = specificLists;
    }

    private int color(String key) {
        Integer color = colorSchemeParams.get(key);
        return color == null ? 0 : color;
    }

    private boolean flag(String key) {
        Boolean value = booleanSchemeParams.get(key);
        if (value == null) {
            value = featureFlipping.get(key);
        }
        return value != null && value;
    }

    private String value(String key) {
        return specificValues.get(key);
    }

    public int getPrimary100() { return color("primary100"); }
    public int getSecondary100() { return color("secondary100"); }
    public int getAccent100() { return color("accent100"); }
    public int getBackground100() { return color("background100"); }
    public int getBlack100() { return color("black100"); }
    public int getBlack50() { return color("black50"); }
    public int getBlack30() { return color("black30"); }
    public int getBlack20() { return color("black20"); }
    public int getWhite100() { return color("white100"); }
    public int getError100() { return color("error100"); }
    public int getWarning100() { return color("warning100"); }
    public int getSuccess100() { return color("success100"); }
    public int getPrimaryButton100() { return color("primaryButton100"); }
    public int getTertiaryButton100() { return color("tertiaryButton100"); }
    public int getTextSecondaryButton100() { return color("textSecondaryButton100"); }
    public int getPrimaryIcon100() { return color("primaryIcon100"); }
    public int getSecondaryIcon100() { return color("secondaryIcon100"); }
    public int getTextActionColor() { return color("textActionColor"); }
    public int getNavBarActionColor() { return color("navBarActionColor"); }
    public int getDirectDebitColor() { return color("directDebitColor"); }
    public int getPayPalButtonColor() { return color("payPalButtonColor"); }
    public int getParkingLowPressureColor() { return color("parkingLowPressureColor"); }
    public int getParkingMediumPressureColor() { return color("parkingMediumPressureColor"); }
    public int getParkingHighPressureColor() { return color("parkingHighPressureColor"); }

    public String getDefaultLanguage() { return value("defaultLanguage"); }
    public String getDefaultFavouriteCountry() { return value("defaultFavouriteCountry"); }
    public String getFontFamily() { return value("fontFamily"); }

    public int getReservationDefaultDuration() {
        String hours = value("reservationDefaultDuration");
        return hours == null ? 0 : Integer.parseInt(hours);
    }

    public Double getCustomInitialZoomLevelInKilometers() {
        String kilometers = value("customInitialZoomLevelInKilometers");
        return kilometers == null ? null : Double.valueOf(kilometers);
    }

    public boolean getGarageFilterEnabledByDefault() { return flag("garageFilterEnabledByDefault"); }
    public boolean isAutoVehicleCategoryDefinitionEnabled() { return flag("isAutoVehicleCategoryDefinitionEnabled"); }
    public boolean isBookmarkEnabled() { return flag("isBookmarkEnabled"); }
    public boolean isCardExpiryDateVisibilityEnabled() { return flag("isCardExpiryDateVisibilityEnabled"); }
    public boolean isChangeCardOnExtensionEnabled() { return flag("isChangeCardOnExtensionEnabled"); }
    public boolean isCombinedZoneAddressSearchFeatureEnabled() { return flag("isCombinedZoneAddressSearchFeatureEnabled"); }
    public boolean isEPurseEnabled() { return flag("isEPurseEnabled"); }
    public boolean isEmailVisibilityEnabled() { return flag("isEmailVisibilityEnabled"); }
    public boolean isFPSEnabled() { return flag("isFPSEnabled"); }
    public boolean isFlagIconVisible() { return flag("isFlagIconVisible"); }
    public boolean isForceTransitFeatureEnabled() { return flag("isForceTransitFeatureEnabled"); }
    public boolean isForwardGpsCoordinates() { return flag("isForwardGpsCoordinates"); }
    public boolean isLanguageSelectionFeatureEnabled() { return flag("isLanguageSelectionFeatureEnabled"); }
    public boolean isMapAddressSearching() { return flag("isMapAddressSearching"); }
    public boolean isMapListViewEnabled() { return flag("isMapListViewEnabled"); }
    public boolean isMapPosGroupWordingEnabled() { return flag("isMapPosGroupWordingEnabled"); }
    public boolean isMapPromotionEnabled() { return flag("isMapPromotionEnabled"); }
    public boolean isNavigationToPosEnabled() { return flag("isNavigationToPosEnabled"); }
    public boolean isReservationEnabled() { return flag("isReservationEnabled"); }
    public boolean isNavitaFeatureEnabled() { return flag("isNavitaFeatureEnabled"); }
    public boolean isOffstreetClustersEnabled() { return flag("isOffstreetClustersEnabled"); }
    public boolean isOffstreetFilterEnabledByDefault() { return flag("isOffstreetFilterEnabledByDefault"); }
    public boolean isOnStreetFilterEnabledByDefault() { return flag("isOnStreetFilterEnabledByDefault"); }
    public boolean isOnlyPaymentMethodFeatureEnabled() { return flag("isOnlyPaymentMethodFeatureEnabled"); }
    public boolean isPCardEnabled() { return flag("isPCardEnabled"); }
    public boolean isPDFExportEnabled() { return flag("isPDFExportEnabled"); }
    public boolean isParkingPressureEnabled() { return flag("isParkingPressureEnabled"); }
    public boolean isParkingPressureEnabledByDefault() { return flag("isParkingPressureEnabledByDefault"); }
    public boolean isPaymentLoadingMessageEnabled() { return flag("isPaymentLoadingMessageEnabled"); }
    public boolean isPaymentTypeSwishEnabled() { return flag("isPaymentTypeSwishEnabled"); }
    public boolean isPhoneNumberVerificationEnabled() { return flag("isPhoneNumberVerificationEnabled"); }
    public boolean isPosPreselectEnabled() { return flag("isPosPreselectEnabled"); }
    public boolean isPreferencesRecurrentReminderEnabled() { return flag("isPreferencesRecurrentReminderEnabled"); }
    public boolean isPushSetupDuringRegiFeature() { return flag("isPushSetupDuringRegiFeature"); }
    public boolean isRegistrationTwoStepsEnabled() { return flag("isRegistrationTwoStepsEnabled"); }
    public boolean isRegistrationVehicleInfoEnabled() { return flag("isRegistrationVehicleInfoEnabled"); }
    public boolean isRememberMeEnabled() { return flag("isRememberMeEnabled"); }
    public boolean isTicketSummaryLegalEnabled() { return flag("isTicketSummaryLegalEnabled"); }
    public boolean isTransactionNotesEnabled() { return flag("isTransactionNotesEnabled"); }
    public boolean isTransitActivateTicketAfterBuying() { return flag("isTransitActivateTicketAfterBuying"); }
    public boolean isTransitBasketEnabled() { return flag("isTransitBasketEnabled"); }
    public boolean isTransitEnabled() { return flag("isTransitEnabled"); }
    public boolean isTransitServicesEnabled() { return flag("isTransitServicesEnabled"); }
    public boolean isTutorialEnabled() { return flag("isTutorialEnabled"); }
    public boolean isVehicleFieldOnTheMapEnabled() { return flag("isVehicleFieldOnTheMapEnabled"); }
    public boolean isWelcomeScreenNoPayButtonEnabled() { return flag("isWelcomeScreenNoPayButtonEnabled"); }
    public boolean isZoneEnterFeatureEnabled() { return flag("isZoneEnterFeatureEnabled"); }
    public boolean isZoneEnterListEnabled() { return flag("isZoneEnterListEnabled"); }
}
