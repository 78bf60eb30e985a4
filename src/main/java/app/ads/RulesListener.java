/*
 * Receives word from AdRules once config is fetched; the base method throws NullPointerException.
 */
package app.ads;

public class RulesListener {
    public void onRulesFetched(boolean configFetched) {
        throw new NullPointerException();
    }
}
