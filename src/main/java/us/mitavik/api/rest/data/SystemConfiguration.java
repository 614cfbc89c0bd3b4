/*
 * Carries system-wide settings as plain fields with getters and setters: help and legal URLs,
 * credit-card form switches, phone and country defaults, currency, password validation rules, and
 * MasterPass and Visa Checkout parameters. Two nested public-field classes group phone number
 * formats and per-payment-method knowledge base URLs. Nothing is computed or validated, and every
 * getter returns the stored value or reference, so a returned list or array shares state with this
 * object. Unset strings, lists and arrays stay null, booleans stay false and ints stay 0.
 */
package us.mitavik.api.rest.data;

import java.util.ArrayList;

public class SystemConfiguration {
	/**
	 * One phone number format held in public fields with no accessors; length defaults to 0 and
	 * numberFormat to null until assigned.
	 */
	public static class PhoneNumberFormat {
		public int length;
		public String numberFormat;
	}
	/**
	 * Groups one help URL for each payment method: credit card, Visa Checkout, PayPal, wallet and
	 * MasterPass. Each URL is null until assigned, so readers must check a link before using it.
	 */
	public   static class KnowledgeBaseLinks {
		public String creditCardPaymentInfoUrl = null;
		public String visaCheckoutPaymentInfoUrl= null;
		public String paypalPaymentInfoUrl= null;
		public String mitavikWalletPaymentInfoUrl = null;
		public String masterPassPaymentInfoUrl = null;
	}

    /**
     * Informational links and a helpdesk address, all null until their setters run; none is
     * checked for URL or email form.
     */
    private String aboutPageUrl;
    private String corporateWebsite;
    /**
     * Null until setKnowledgeBaseLinks runs; getKnowledgeBaseLinks then returns that same
     * instance, so edits to its public fields show here.
     */
    private KnowledgeBaseLinks knowledgeBaseLinks;
    private String privacyPolicyUrl;
    private String termsAndConditionsUrl;
    private String zenDeskUrl;
    private String helpdeskEmailAddress;

    /**
     * An array of formats rather than a single one; it is null until set, and the getter hands out
     * the array itself, not a copy.
     */
    private PhoneNumberFormat[] phoneNumberFormat;
    /**
     * The three collect flags and the two hide flags start false and change only through their
     * setters.
     */
    private boolean collectAddressOnCreditCard = false;
    private boolean collectCvv2CodeOnCreditCard = false;
    private boolean collectZipcodeOnCreditCard = false;
    private boolean hideCountrySelection = false;
    private boolean hideStateSelection = false;
    /**
     * The default country id, the default membership type id and systemId start at 0 until set;
     * this class gives 0 no other meaning.
     */
    private int systemDefaultCountryId = 0;
    private int systemDefaultMembershipTypeId = 0;
    /**
     * Currency, the Visa Checkout key, the phone prefix parts and the data center name are
     * free-form strings, null until set.
     */
    private String currencyCode = null;
    private String visaCheckoutApiKey = null;
    private String countryCodeExtension = null;
    private String phoneNumberTrunkPrefix = null;
    private int systemId = 0;
    private String dataCenterName = null;
    /**
     * Starts null rather than as an empty list, so callers of getCountries must handle null before
     * iterating.
     */
    private ArrayList<Country> countries = null;
    /**
     * The regex and its message are stored as plain strings; this class never compiles or applies
     * the pattern.
     */
    private String passwordValidationRegex = null;
    private String passwordValidationMessage = null;
    /**
     * MasterPass settings: eight strings, all null until set, each with its own getter and setter
     * below.
     */
    private String masterPassMerchantCheckoutId = null;
    private String masterPassSdkUrl = null;
    private String masterPassMerchantConsumerKey = null;
    private String masterPassVersion =  null;
    private String masterPassBaseUrl = null;
    private String masterPassAuthUrl =  null;
    private String masterPassKeyPassPassword =  null;
    private String masterPassCallBackUrl = null;

    public String getMasterPassCallBackUrl(){
    	return masterPassCallBackUrl;
    }   
    public void  setMasterPassCallBackUrl(String masterPassCallBackUrl){
    	this.masterPassCallBackUrl = masterPassCallBackUrl;
    }
    
    public String getMasterPassMerchantConsumerKey(){
    	return masterPassMerchantConsumerKey;
    }    
    public void  setMasterPassMerchantConsumerKey(String masterPassMerchantConsumerKey){
    	this.masterPassMerchantConsumerKey = masterPassMerchantConsumerKey;
    }

    public String getMasterPassVersion(){
    	return masterPassVersion;
    }    
    public void  setMasterPassVersion(String masterPassVersion){
    	this.masterPassVersion = masterPassVersion;
    }
    
    public String getMasterPassBaseUrl(){
    	return masterPassBaseUrl;
    }    
    public void  setMasterPassBaseUrl(String masterPassBaseUrl){
    	this.masterPassBaseUrl = masterPassBaseUrl;
    }
    
    public String getMasterPassAuthUrl(){
    	return masterPassAuthUrl;
    }    
    public void  setMasterPassAuthUrl(String masterPassAuthUrl){
    	this.masterPassAuthUrl = masterPassAuthUrl;
    }
    
    public String getMasterPassKeyPassPassword(){
    	return masterPassKeyPassPassword;
    }    
    public void  setMasterPassKeyPassPassword(String masterPassKeyPassPassword){
    	this.masterPassKeyPassPassword = masterPassKeyPassPassword;
    }
    public String  getMasterPassSdkUrl(){
    	return masterPassSdkUrl;
    }   
    public void  setMasterPassSdkUrl(String masterPassSdkUrl){
    	this.masterPassSdkUrl = masterPassSdkUrl;
    }
    
    public String getMasterPassMerchantCheckoutId(){
    	return masterPassMerchantCheckoutId;
    }
    
    public void setMasterPassMerchantCheckoutId(String masterPassMerchantCheckoutId){
    	this.masterPassMerchantCheckoutId = masterPassMerchantCheckoutId;
    }
    
    /**
     * Boolean accessors in this class use the get prefix, not is; callers must use these names as
     * written.
     */
    public boolean getCollectAddressOnCreditCard() {
        return collectAddressOnCreditCard;
    }

    public void setCollectAddressOnCreditCard(boolean collectAddressOnCreditCard) {
        this.collectAddressOnCreditCard = collectAddressOnCreditCard;
    }

    public boolean getCollectCvv2CodeOnCreditCard() {
        return collectCvv2CodeOnCreditCard;
    }

    public void setCollectCvv2CodeOnCreditCard(boolean collectCvv2CodeOnCreditCard) {
        this.collectCvv2CodeOnCreditCard = collectCvv2CodeOnCreditCard;
    }

    public boolean getCollectZipcodeOnCreditCard() {
        return collectZipcodeOnCreditCard;
    }

    public void setCollectZipcodeOnCreditCard(boolean collectZipcodeOnCreditCard) {
        this.collectZipcodeOnCreditCard = collectZipcodeOnCreditCard;
    }

    public boolean getHideCountrySelection() {
        return hideCountrySelection;
    }

    public void setHideCountrySelection(boolean hideCountrySelection) {
        this.hideCountrySelection = hideCountrySelection;
    }

    public boolean getHideStateSelection() {
        return hideStateSelection;
    }

    public void setHideStateSelection(boolean hideStateSelection) {
        this.hideStateSelection = hideStateSelection;
    }

    public int getSystemDefaultCountryId() {
        return systemDefaultCountryId;
    }

    public void setSystemDefaultCountryId(int systemDefaultCountryId) {
        this.systemDefaultCountryId = systemDefaultCountryId;
    }

    public int getSystemDefaultMembershipTypeId() {
        return systemDefaultMembershipTypeId;
    }

    public void setSystemDefaultMembershipTypeId(int systemDefaultMembershipTypeId) {
        this.systemDefaultMembershipTypeId = systemDefaultMembershipTypeId;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    /**
     * The lowercase v after get and set is part of both method names; they read and write
     * visaCheckoutApiKey.
     */
    public String getvisaCheckoutApiKey() {
        return visaCheckoutApiKey;
    }

    public void setvisaCheckoutApiKey(String visaCheckoutApiKey) {
        this.visaCheckoutApiKey = visaCheckoutApiKey;
    }

    public String getCountryCodeExtension() {
        return countryCodeExtension;
    }

    public void setCountryCodeExtension(String countryCodeExtension) {
        this.countryCodeExtension = countryCodeExtension;
    }

    public String getPhoneNumberTrunkPrefix() {
        return phoneNumberTrunkPrefix;
    }

    public void setPhoneNumberTrunkPrefix(String phoneNumberTrunkPrefix) {
        this.phoneNumberTrunkPrefix = phoneNumberTrunkPrefix;
    }

    public int getSystemId() {
        return systemId;
    }

    public void setSystemId(int systemId) {
        this.systemId = systemId;
    }

    public String getDataCenterName() {
        return dataCenterName;
    }

    public void setDataCenterName(String dataCenterName) {
        this.dataCenterName = dataCenterName;
    }

    /**
     * Returns the stored list itself, so adding or removing countries through it changes this
     * configuration.
     */
    public ArrayList<Country> getCountries() {
        return this.countries;
    }

    public void setCountries(ArrayList<Country> countries) {
        this.countries = countries;
    }

    public String getTermsAndConditionsUrl() {
        return termsAndConditionsUrl;
    }

    public void setTermsAndConditionsUrl(String termsAndConditionsUrl) {
        this.termsAndConditionsUrl = termsAndConditionsUrl;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public void setPrivacyPolicyUrl(String privacyPolicyUrl) {
        this.privacyPolicyUrl = privacyPolicyUrl;
    }

    public String getCorporateWebsite() {
        return corporateWebsite;
    }

    public void setCorporateWebsite(String corporateWebsite) {
        this.corporateWebsite = corporateWebsite;
    }

    public String getAboutPageUrl() {
        return aboutPageUrl;
    }

    public void setAboutPageUrl(String aboutPageUrl) {
        this.aboutPageUrl = aboutPageUrl;
    }

    public String getZenDeskUrl() {
        return zenDeskUrl;
    }

    public void setZenDeskUrl(String zenDeskUrl) {
        this.zenDeskUrl = zenDeskUrl;
    }

    public KnowledgeBaseLinks getKnowledgeBaseLinks() {
        return knowledgeBaseLinks;
    }

    public void setKnowledgeBaseLinks(KnowledgeBaseLinks knowledgeBaseLinks) {
        this.knowledgeBaseLinks = knowledgeBaseLinks;
    }

    /**
     * Returns the stored array, so element changes made by a caller are seen by every later reader
     * of this object.
     */
    public PhoneNumberFormat[] getPhoneNumberFormat() {
        return phoneNumberFormat;
    }

    public void setPhoneNumberFormat(PhoneNumberFormat[] phoneNumberFormat) {
        this.phoneNumberFormat = phoneNumberFormat;
    }

    /**
     * This getter and setter, and getpasswordValidationMessage, spell password in lowercase after
     * get or set, while setPasswordValidationMessage capitalizes it; each name must be used
     * exactly as spelled.
     */
    public String getpasswordValidationRegex() {
        return passwordValidationRegex;
    }

    public void setpasswordValidationRegex(String passwordValidationRegex) {
        this.passwordValidationRegex = passwordValidationRegex;
    }

    public String getpasswordValidationMessage() {
        return  passwordValidationMessage;
    }

    public void setPasswordValidationMessage(String passwordValidationMessage) {
        this.passwordValidationMessage = passwordValidationMessage;
    }

    /**
     * Returns the stored address as it was set, with no format check; the result is null if it was
     * never set.
     */
    public String getHelpdeskEmailAddress() {
        return this.helpdeskEmailAddress;
    }

    public void setHelpdeskEmailAddress(String helpdeskEmailAddress) {
        this.helpdeskEmailAddress = helpdeskEmailAddress;
    }
}
