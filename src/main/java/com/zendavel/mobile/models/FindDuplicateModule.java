/*
 * Adds nothing to SupportedModule; it is a distinct subtype carrying only inherited members.
 */
package com.zendavel.mobile.models;

public class FindDuplicateModule extends SupportedModule {

}
