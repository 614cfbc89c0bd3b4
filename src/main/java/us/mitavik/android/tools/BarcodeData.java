/*
 * Turns a barcode scanner's result Intent into a typed record. Both the SCAN_RESULT_FORMAT and
 * SCAN_RESULT extras are required, or the result is null. A QR code is classified by its text
 * prefix into a marketing, zone or promo type, an ITF code becomes an eval ticket id, and any
 * other format is unknown. Only the string field that belongs to the detected type is filled.
 */
package us.mitavik.android.tools;

import android.content.Intent;

public class BarcodeData {

	public static final int TYPE_PROMO_CODE = 0;
	public static final int TYPE_ZONE_CODE = 1;
	public static final int TYPE_MARKETING = 2;
	public static final int TYPE_EVAL = 3;
	public static final int TYPE_UNKNOWN = 4;
	
	private int dataType = TYPE_UNKNOWN;
	private String qrZoneCode = null;
	private String evalTicketId = null;
	private String promoCode = null;
	
	final private static String marketingPrefix = "http://scan-host.example/scan/";
	final private static String zonePrefix = "http://scan-host.example/qr/";
	final private static String promoCodePrefix = "https://promo-host.example/p/";
	final private static String ipsPrefix = "I";
	
	public static BarcodeData buildFrom(Intent scanResult) {
		if(scanResult.hasExtra("SCAN_RESULT_FORMAT") && scanResult.hasExtra("SCAN_RESULT")) {
			String formatString = scanResult.getStringExtra("SCAN_RESULT_FORMAT");
			String resultStr = scanResult.getStringExtra("SCAN_RESULT");
			
			// The format name is compared ignoring letter case, while the text prefixes below are
			// case-sensitive.
			if( formatString.equalsIgnoreCase("QR_CODE") ) {
				//Could be a few different things based on the QR-code link.

				BarcodeData data = new BarcodeData();
				// Marketing codes keep no text. The zone and promo types store whatever follows
				// their prefix.
				if(resultStr.startsWith(marketingPrefix)) {					
					data.setDataType(BarcodeData.TYPE_MARKETING);
				} else if (resultStr.startsWith(zonePrefix)) {
					data.setDataType(BarcodeData.TYPE_ZONE_CODE);
					String code = resultStr.substring(zonePrefix.length());
					data.setQrZoneCode(code);
				} else if (resultStr.startsWith(ipsPrefix)) {
					data.setDataType(BarcodeData.TYPE_ZONE_CODE);
					String code = resultStr.substring(ipsPrefix.length());
					data.setQrZoneCode(code);
				} else if (resultStr.startsWith(promoCodePrefix)) {
					data.setDataType(BarcodeData.TYPE_PROMO_CODE);
					String code = resultStr.substring(promoCodePrefix.length());
					data.setPromoCode(code);
				} else{
					data.setDataType(BarcodeData.TYPE_UNKNOWN);
				}
				return data;
			} else if( formatString.equalsIgnoreCase("ITF") ) {
				BarcodeData data = new BarcodeData();
				data.setDataType(BarcodeData.TYPE_EVAL);
				data.setEvalTicketId(resultStr);
				return data;
			} else {
				BarcodeData data = new BarcodeData();
				data.setDataType(BarcodeData.TYPE_UNKNOWN);
				return data;
			}
		}
		return null;
	}

	/**
	 * @return the dataType
	 */
	public int getDataType() {
		return dataType;
	}

	/**
	 * @param dataType the dataType to set
	 */
	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	/**
	 * @return the qrZoneCode
	 */
	public String getQrZoneCode() {
		return qrZoneCode;
	}

	/**
	 * @param qrZoneCode the qrZoneCode to set
	 */
	public void setQrZoneCode(String qrZoneCode) {
		this.qrZoneCode = qrZoneCode;
	}

	/**
	 * @return the evalTicketId
	 */
	public String getEvalTicketId() {
		return evalTicketId;
	}

	/**
	 * @param evalTicketId the evalTicketId to set
	 */
	public void setEvalTicketId(String evalTicketId) {
		this.evalTicketId = evalTicketId;
	}
	
	/**
	 * @return the promoCode
	 */
	public String getPromoCode() {
		return promoCode;
	}

	/**
	 * @param promoCode the promoCode to set
	 */
	public void setPromoCode(String promoCode) {
		this.promoCode = promoCode;
	}
}
