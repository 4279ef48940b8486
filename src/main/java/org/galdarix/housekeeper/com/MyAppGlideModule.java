/*
 * Registers the app's single Glide module.
 */
package org.galdarix.housekeeper.com;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Makes Glide's compiler generate GlideApp in this package.
 */
@GlideModule
public final class MyAppGlideModule extends AppGlideModule {
    /**
     * False makes Glide skip scanning the manifest for GlideModule entries.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
