package com.zendavel.mobile.models;

/**
 * Description: Module included in groups extends to SupportedModule
 */

public class GroupModule extends SupportedModule {

}
