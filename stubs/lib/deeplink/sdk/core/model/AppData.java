/*
 * Stand-in for deeplink.sdk.core.model.AppData (an outside deep-link SDK that no registry serves):
 * the data of a deep link as a JSON string.
 */
package deeplink.sdk.core.model;

public class AppData {

    private final String json;

    public AppData(String json) {
        this.json = json;
    }

    public String getJson() {
        return json;
    }
}
