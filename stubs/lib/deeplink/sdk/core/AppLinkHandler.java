/*
 * Stand-in for deeplink.sdk.core.AppLinkHandler (an outside deep-link SDK that no registry serves).
 * dispatch hands the query parameters of the launching intent's data URI to the listener as one JSON
 * object, e.g. https://web.example/download/android?type=4&content=<id> gives {"type":"4","content":"<id>"}.
 * An intent without such a URI (a plain launcher start) gives no callback.
 */
package deeplink.sdk.core;

import android.content.Intent;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import deeplink.sdk.core.listener.AppDataListener;
import deeplink.sdk.core.model.AppData;

public final class AppLinkHandler {

    private AppLinkHandler() {
    }

    public static void dispatch(Intent intent, AppDataListener listener) {
        Uri uri = intent == null ? null : intent.getData();
        if (uri == null || !uri.isHierarchical() || uri.getQueryParameterNames().isEmpty()) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            for (String name : uri.getQueryParameterNames()) {
                json.put(name, uri.getQueryParameter(name));
            }
        } catch (JSONException e) {
            return;
        }
        listener.onAppData(new AppData(json.toString()));
    }
}
