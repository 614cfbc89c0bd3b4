/*
 * Checks registration fields with the server before an account is created, without needing a user.
 * The caller fills in the ValidateInput, the rules send it as a JSON body, and the reply is parsed
 * into a ValidateOutput. That output holds one error field per input field plus an overall valid
 * flag.
 */
package us.mitavik.api.rest.conversations.root.phonixxapi.registration.validate;

import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.ConversationRules;
import us.mitavik.pancake.Pancake;
import us.mitavik.tools.JsonSerializer;

public class PutRegistrationValidateConversation extends Conversation{
	
	/**
	 * Created up front, so callers can fill in its fields through getInput without first calling
	 * setInput.
	 */
	private ValidateInput input = new ValidateInput();
	private ValidateOutput output = null;
	private PutRegistrationValidateConversationRules rules = new PutRegistrationValidateConversationRules();	
		
	public ValidateInput getInput() {
		return input;
	}
	public void setInput(ValidateInput input) {
		this.input = input;
	}
	public ValidateOutput getOutput() {
		return output;
	}
	public void setOutput(ValidateOutput output) {
		this.output = output;
	}
	@Override
	public ConversationRules getRules() {
		return rules;
	}
	
	
	public class PutRegistrationValidateConversationRules extends ConversationRules{
		
		@Override
		public boolean requiresUser(){
			return false;
		}
		
		@Override
		public boolean onResponseCode(int responseCode){
			// Status 403 is accepted alongside 200, so a reply that reports invalid fields is
			// treated as an expected response rather than an error code.
			return responseCode == 200 || responseCode == 403;
		}
		
		@Override
		public String getRequestData(){
			return Pancake.make(JsonSerializer.class).serialize(getInput());
		}
		
		
		@Override
		public boolean onParse(String responseData){
			ValidateOutput output = super.parseSingleObject(new ValidateOutput(), responseData);
			// Any reply that parses returns true, whatever its contents, so callers must read the
			// valid flag in getOutput to learn the verdict. A null parse returns false and keeps
			// the earlier output.
			if (output==null){
				return false;
			}
			setOutput(output);
			return true;
		}
		
	}
	
	//Data Structures
	
	public static class ValidateInputZipCode{
		public String country;
		public String zipCode;
	}
	
	public static class ValidateInput{
		public String mobile = null;
		public String email = null;
		public String password = null;
		public ValidateInputZipCode billingZipCode = null;
		public ValidateInputZipCode walletZipCode = null;
	}
	
	/**
	 * Each error string corresponds to the input field of the same name, and valid carries the
	 * overall result.
	 */
	public static class ValidateOutput{
		public String errorMobile;
		public String errorEmail;
		public String errorPassword;
		public String errorBillingZipCode;
		public String errorWalletZipCode;
		public boolean valid;
	}

}
