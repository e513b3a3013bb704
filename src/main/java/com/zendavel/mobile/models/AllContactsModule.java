package com.zendavel.mobile.models;

/**
 * Description: Allcontacts group module for getting contacts
 */

public class AllContactsModule extends SupportedModule {

}
