package com.lanmetro.debugtools;

import androidx.core.content.FileProvider;

/**
 * androidx's FileProvider under the package authority, for the log zip Uri that LogReporter builds
 * (content://&lt;package&gt;/SHARE/&lt;zip&gt;). A class of its own because androidx.core 1.3.0's
 * FileProvider takes one authority per declaration and the app's ".provider" one is declared too.
 */
public class LogFileProvider extends FileProvider {
}
