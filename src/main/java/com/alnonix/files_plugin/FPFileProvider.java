/*
 * Subclasses the androidx FileProvider with no overrides, so it inherits its behaviour unchanged.
 */
package com.alnonix.files_plugin;

import androidx.core.content.FileProvider;

public class FPFileProvider extends FileProvider {

}
