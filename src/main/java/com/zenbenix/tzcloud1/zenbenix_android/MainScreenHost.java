package com.zenbenix.tzcloud1.zenbenix_android;

import java.util.Set;

/**
 * Services the hosting screen gives its fragments: API client, renderer, visible layers, refresh and
 * tab enabling.
 */
public interface MainScreenHost {
    com.google.android.gms.common.api.GoogleApiClient getApiClient();
    ModelRenderer getRenderer();
    Set<Integer> getVisibleLayers();
    void refresh();
    void setTabEnabled(int index, boolean enabled);
}
