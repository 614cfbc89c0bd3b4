/*
 * Fetches the payment history, optionally one page at a time, and stores the parsed entries and
 * the reported page count on the conversation. A 404 status is accepted and turned into an empty
 * list. Any other parse problem or an out-of-range page count is reported as failure without
 * changing the stored list or page count.
 */
package us.mitavik.api.rest.conversations.root.phonixxapi.payment.history;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.ConversationRules;
import us.mitavik.api.rest.data.PaymentHistory;

public class GetPaymentHistoryConversation extends Conversation {

	/**
	 * Fixed page size sent with every paged request.
	 */
	private static final int PAGINATION_PAGESIZE = 5;
	private GetPaymentHistoryConversationRules rules = new GetPaymentHistoryConversationRules();
	private ArrayList<PaymentHistory> paymentHistory = null;
	private int totalPages = 0;
	/**
	 * Any negative value, including this default of -1, sends no query string, so the request is
	 * unpaged.
	 */
	private int requestedPage = -1;		

	@Override
	public ConversationRules getRules() {
		return rules;
	}

	public ArrayList<PaymentHistory> getPaymentHistory() {
		return paymentHistory;
	}

	public void setPaymentHistory(ArrayList<PaymentHistory> paymentHistory) {
		this.paymentHistory = paymentHistory;
	}

	public int getTotalPages() {
		return totalPages;
	}

	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}

	public int getRequestedPage() {
		return requestedPage;
	}
	
	public void setRequestedPage(int requestedPage) {
		this.requestedPage = requestedPage;
	}
	
	public class GetPaymentHistoryConversationRules extends ConversationRules {
		public String getUrlEnding() {
			if (requestedPage < 0) {
				return "";
			}
			// Requested page 2 gives "?page=2&pagesize=5".
			return "?page=" + requestedPage + "&pagesize=" + PAGINATION_PAGESIZE;
		}
		
		public boolean onParse(String data) {
			// 404 means there is no history yet
			if(getResponseCode() == 404) {
				// totalPages keeps its previous value in this case.
				setPaymentHistory(new ArrayList<PaymentHistory>());
				return true;
			}
			ArrayList<PaymentHistory> parsePaymentHistory = parseBasicApiArray(new Instantiator<PaymentHistory>() {
				public PaymentHistory newInstance() {
					return new PaymentHistory();
				}
			}, data, "paymentDetails");
			if (parsePaymentHistory == null) {
				return false;
			} else {
				try {
					// The body is parsed a second time to read totalPages; a missing or unreadable
					// value throws JSONException and fails the parse.
					JSONObject o = new JSONObject(data);
					int pages = o.getInt("totalPages");
					// Both the list and the page count are set only after this check passes, so a
					// rejected count changes neither.
					if(pages < 0 || pages > 65535) {
						return false;
					}
					setTotalPages(pages);
				} catch (JSONException e) {
					return false;
				}
				setPaymentHistory(parsePaymentHistory);
				return true;
			}
		}
		
		public boolean onResponseCode(int statusCode) {
			// Accepting 404 alongside 200 matches the empty-history branch in onParse.
			return statusCode == 200 || statusCode == 404;
		}
	}

}
