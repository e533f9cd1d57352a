/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.dradanor.igetgo.function.settings;

public class SettingsFragmentNew {

}
