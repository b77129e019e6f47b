// Stand-in for the plugin framework's installer: no plugin framework runs here, so the loaded plugins are those the system property app.plugins.loaded lists (comma-separated).
package com.ss.android.ugc.aweme.framework.services.plugin;

import java.util.Arrays;

public enum PluginInstaller {
    INSTANCE;

    public boolean isLoaded(String name) {
        return Arrays.asList(System.getProperty("app.plugins.loaded", "").split(",")).contains(name);
    }
}
