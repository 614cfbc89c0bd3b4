/*
 * Carries a user id for a sign-in request; getSimpleName reports UserNameLookUpPresentEvent's name
 * for instances of that subclass, and LaunchSignInScreenEvent's name for every other instance,
 * this base class included.
 */
package com.pelvinex.checkout.event;

import com.pelvinex.checkout.event.signinsignup.LaunchSignInScreenEvent;
import com.pelvinex.checkout.event.signup.UserNameLookUpPresentEvent;

public class InvokeSignInScreenEvent extends VmeEvent {
	
	final private String mUserId;

	public InvokeSignInScreenEvent(String userId) {
		this.mUserId = userId;
	}
	
	public String getUserId() {
		return mUserId;
	}
	
	public String getSimpleName(){
		if(this instanceof UserNameLookUpPresentEvent)
			return UserNameLookUpPresentEvent.class.getSimpleName();
		else 
			return LaunchSignInScreenEvent.class.getSimpleName();
	}
}
