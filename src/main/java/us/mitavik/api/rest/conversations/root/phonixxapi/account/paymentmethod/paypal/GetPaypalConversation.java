/*
 * Fetches the account's PayPal record and treats a 404 as an accepted outcome meaning no record,
 * not as an error. The framework checks acceptable codes through onResponseCode, while onParse
 * reads the outer conversation's response code to decide whether the body should be parsed into
 * the record field.
 */
package us.mitavik.api.rest.conversations.root.phonixxapi.account.paymentmethod.paypal;

import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.ConversationRules;
import us.mitavik.api.rest.data.PaypalRecord;

public class GetPaypalConversation extends Conversation {

    private PaypalRecord record;
    private GetPaypalConversationRules rules;

    public GetPaypalConversation() {
        this.record = null;
        this.rules = new GetPaypalConversationRules();
    }

    public PaypalRecord getRecord() {
        return record;
    }

    public void setRecord(PaypalRecord record) {
        this.record = record;
    }

    @Override
    public ConversationRules getRules() {
        return rules;
    }

    public class GetPaypalConversationRules extends ConversationRules {

        @Override
        public boolean onParse(String data) {
            if(GetPaypalConversation.this.getResponseCode() == 200) { // only a 200 response carries a record
                PaypalRecord recordObject = parseSingleObject(new PaypalRecord(), data);

                if (recordObject != null) {
                    GetPaypalConversation.this.setRecord(recordObject);
                } else {
                    // A 200 whose body does not parse fails the parse, while a 404 skips parsing,
                    // returns true and leaves record null, so callers should null-check getRecord.
                    return false;
                }
            }

            return true;
        }

        @Override
        public boolean onResponseCode(int responseCode) {
            return (responseCode == 404 || responseCode == 200);
        }
    }
}
