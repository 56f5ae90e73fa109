/*
 * Returns one of two given strings depending on a Boolean, as used for yes or no labels.
 */
package com.pelmerex.shortcutapp.util

class stringUtil {
    fun BooleanToString(condition: Boolean, yesString: String, noString: String): String {
        return if (condition) {
            yesString
        } else {
            noString
        }
    }
}
