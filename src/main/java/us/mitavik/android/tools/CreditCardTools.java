package us.mitavik.android.tools;

import android.content.Context;

import java.util.Calendar;

import net.sharewire.Nycdot.R;

public class CreditCardTools {

	// This method will help in formatting a credit card number with 4 digit separator. The format will change with card type.
	
		public static String formatCreditCard(String cardType, String cardNumber, boolean masked)
		{
			// Non-digits are removed first, so input with spaces or dashes gives the same result.
			String retVal = cardNumber.replaceAll("[^0-9]", "");
			
			if(masked) {
				String maskedVal = retVal.replaceAll("[0-9]", "X");
				// The last four digits stay visible only for 15 or more digits; shorter numbers
				// are fully masked. 16 digits give "XXXXXXXXXXXX1234".
				if(retVal.length() >= 15) {
					maskedVal = maskedVal.substring(0, maskedVal.length()-4) + retVal.substring(retVal.length()-4);
				}
				retVal = maskedVal;
			}
			
			if(cardType.equalsIgnoreCase("amex") || cardType.equalsIgnoreCase("americanexpress")){
				// Amex is grouped 4-6-5. The first dash shifts the text by one, so the second goes
				// at 11: "378282246310005" becomes "3782-822463-10005".
				retVal = conditionalInsert(retVal, "-", 4);
				retVal = conditionalInsert(retVal, "-", 11);
			} else {
				// Groups of 4, with positions 9 and 14 counting the dashes already inserted:
				// "4111111111111111" becomes "4111-1111-1111-1111".
				retVal = conditionalInsert(retVal, "-", 4);
				retVal = conditionalInsert(retVal, "-", 9);
				retVal = conditionalInsert(retVal, "-", 14);
			}
			
			return retVal;
		}
		
		// This method will help insert a string to another string at the index position and return the altered string
		private static String conditionalInsert(String baseString, String insertString, int index){
			// Text shorter than the index is unchanged, but text of exactly that length gets a
			// trailing dash: "1234" becomes "1234-".
			if(baseString.length() < index)
			{
				return baseString;
			}
			else if(index < 0){
				return insertString + baseString;
			}
			else if(index == baseString.length()) {
				return baseString + insertString;
			}
			String insertedString = baseString.substring(index);
			String tempString = "";
			if (index > 0) {
				tempString = baseString.substring(0, index)+insertString;
			}else {
				tempString = insertString;
			}
			tempString += insertedString;
			return tempString;
		}
		
		public static boolean cardMod10Check(String ccNumber) {
		       /*
		        * Mod 10 Luhn formula
		        **/
		        int[][] sumTable = { {0,1,2,3,4,5,6,7,8,9},{0,2,4,6,8,1,3,5,7,9} };
		        int sum = 0, flip = 0;
		        
		        // Starting from the rightmost digit, every second digit is doubled; the second
		        // table row holds the digit sum of the doubled value, so 7 gives 14 and then 5.
		        // The input must hold only digits.
		        for (int i = ccNumber.length() - 1; i >= 0; i--){
		        	sum += sumTable[flip++ & 0x1][Character.digit(ccNumber.charAt(i), 10)];
		        }
		       

		        return sum % 10 == 0 ? true : false;
		}
		
		public static String getDisplayCardType(Context context, String cardType){
			if(cardType.equalsIgnoreCase("amex") || cardType.equalsIgnoreCase("americanexpress")) {
				return context.getString(R.string.credit_card_tools_american_express_display_text);
			} else if (cardType.equalsIgnoreCase("jcb")) {
				return context.getString(R.string.credit_card_tools_jcb_display_text);
			} else {
				return capitalizeEverything(cardType);
			}
		}
		
		private static String capitalizeEverything(String input){
			char[] inputArray = input.toCharArray();
			for (int i = 0; i < inputArray.length; i++){
				// Upper-cases each character at the start or after a non-letter, so "master card"
				// becomes "Master Card"; other letters are left as they are.
				if(i == 0 || !Character.isLetter(inputArray[i-1])){
					inputArray[i] = Character.toUpperCase(inputArray[i]);
				}
			}
			return String.copyValueOf(inputArray);
		}
		
		public static boolean checkValidCardExpireDate(int month, int year){
			// Calendar.MONTH is zero-based, so January is 0, and it is compared with month as
			// given.
			int curMonth = Calendar.getInstance().get(Calendar.MONTH);
			int curYear = Calendar.getInstance().get(Calendar.YEAR);
			
			if(year > curYear) {
				return true;
			} else if(month > curMonth && year == curYear) {
				return true;
			} else {
				return false;
			}
			
		}
		
		/* 
		 * This method takes an integer as starting value and number of integers as the length.
		 * It returns the array containing the consecutive integer values in the "00" format as String.
		 * Example: createMonthYearChoice(10,3); will return {"10","11","12"}
		 */
		public static String[] createMonthYearChoice(int start, int numOfChoice){
			String[] choiceStringArray = new String[numOfChoice];
			for(int i = 0; i < numOfChoice; i++){
				// Pads to two digits, so 5 gives "05"; values above 99 keep all their digits.
				choiceStringArray[i] = String.format("%02d", (i+start));
			}
			return choiceStringArray;
		}
		
}
