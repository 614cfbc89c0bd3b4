/*
 * Fetches every country with its states and keeps the list on the conversation. The rules append a
 * fixed query string to the URL, need no signed-in user, and parse the response as a plain JSON
 * array.
 */
package us.mitavik.api.rest.conversations.root.phonixxapi.countries;

import java.util.ArrayList;

import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.ConversationRules;
import us.mitavik.api.rest.data.Country;

/**
 * Gets the list of countries and their states
 */
public class GetCountriesAndStatesConversation extends Conversation {
    private ArrayList<Country> countries = null;
    private GetCountriesAndStatesConversationRules rules = new GetCountriesAndStatesConversationRules();

    public ArrayList<Country> getCountries() {
        return countries;
    }

    public void setCountries(ArrayList<Country> countries) {
        this.countries = countries;
    }

    @Override
    public ConversationRules getRules() {
        return rules;
    }

    public class GetCountriesAndStatesConversationRules extends ConversationRules {
        /**
         * The instantiator gives the array parser a new Country for each element. A null result
         * fails the parse and leaves the stored list untouched, while an empty array still
         * succeeds and stores an empty list.
         */
        @Override
        public boolean onParse(String data) {
            ArrayList<Country> countryList = parseBasicJSONArray(new Instantiator<Country>() {
                public Country newInstance() {
                    return new Country();
                }
            }, data);

            if (countryList != null) {
                setCountries(countryList);
                return true;
            }
            else {
                return false;
            }
        }

        /**
         * The "?All=1" query string is appended as the URL ending.
         */
        @Override
        public String getUrlEnding() {
            return "?All=1";
        }

        @Override
        public boolean requiresUser() {
            return false;
        }
    }
}
