/*
 * Groups five optional module descriptors, one per field, each of its own type, such as
 * ImportManagerModule.
 */
package com.zendavel.mobile.models;

public class Module {

    /**
     * Every field starts null and stays null unless set, so a caller reading, say,
     * getImport_manager().isCsv() must check for null first or get a NullPointerException.
     */
    private AllContactsModule all_contacts;
    private GroupModule groups;
    private ImportManagerModule import_manager;
    private ExportManagerModule export_manager;
    private FindDuplicateModule find_duplicate;

    /**
     * Only calls Object's constructor and sets no field.
     */
    public Module() {
        super();
    }

    public AllContactsModule getAll_contacts() {
        return all_contacts;
    }

    public void setAll_contacts(AllContactsModule all_contacts) {
        this.all_contacts = all_contacts;
    }

    public GroupModule getGroups() {
        return groups;
    }

    public void setGroups(GroupModule groups) {
        this.groups = groups;
    }

    public ImportManagerModule getImport_manager() {
        return import_manager;
    }

    public void setImport_manager(ImportManagerModule import_manager) {
        this.import_manager = import_manager;
    }

    public ExportManagerModule getExport_manager() {
        return export_manager;
    }

    public void setExport_manager(ExportManagerModule export_manager) {
        this.export_manager = export_manager;
    }

    public FindDuplicateModule getFind_duplicate() {
        return find_duplicate;
    }

    public void setFind_duplicate(FindDuplicateModule find_duplicate) {
        this.find_duplicate = find_duplicate;
    }
}
