// Replacement for arcadia-lib's config paths.
package com.velvinex.lib.config;

import java.nio.file.Path;

public final class ArcadiaConfigPaths {
    private ArcadiaConfigPaths() {}

    /** config/arcadia/&lt;module&gt;/&lt;file&gt;, under the working directory. */
    public static Path dataFile(String module, String file) {
        return Path.of("config", "arcadia", module, file);
    }
}
