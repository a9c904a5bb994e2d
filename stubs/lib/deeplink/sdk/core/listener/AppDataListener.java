/*
 * Stand-in for deeplink.sdk.core.listener.AppDataListener (an outside deep-link SDK that no registry
 * serves): receives the data of a deep link.
 */
package deeplink.sdk.core.listener;

import deeplink.sdk.core.model.AppData;

public interface AppDataListener {
    void onAppData(AppData appData);
}
