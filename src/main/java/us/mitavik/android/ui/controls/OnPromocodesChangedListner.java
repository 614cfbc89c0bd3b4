/*
 * Declares a one-method callback that hands implementers a PromotionCode and a boolean flag.
 */
package us.mitavik.android.ui.controls;

import us.mitavik.api.rest.data.PromotionCode;

public interface OnPromocodesChangedListner {
	public void setPromocodesChangedListner(PromotionCode code, boolean addOrRemove);
}
