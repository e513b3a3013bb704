/*
 * Builds the fixed list of contact search filters, each pairing an id, a display name from string
 * resources and a searchField naming which contact fields to search. The static factory creates a
 * new list on every call and needs a Context only to resolve the display names.
 */
package com.zendavel.mobile.models;

import android.content.Context;

import com.zendavel.qtshttp.R;

import java.util.ArrayList;

public class FilterOptions {

    /**
     * Ids run 1 to 8 in the order getFilterOptions adds them, so each option sits at list position
     * id minus one.
     */
    private int id;
    private String name;
    /**
     * Comma-separated contact field keys: one key for most options, seven for the all option.
     */
    private String searchField;

    public static ArrayList<FilterOptions> getFilterOptions(Context context) {

        ArrayList<FilterOptions> filterOptions = new ArrayList<>();

        // Option 1 searches every field the other seven options cover: fname, lname, company_name,
        // emails, phones, addresses and im.
        FilterOptions all_option = new FilterOptions();
        all_option.setId(1);
        // This name comes from com.zendavel.qtshttp.R while the remaining names come from the
        // mycontacts R class, so both resource sets must be present.
        all_option.setName(context.getString(R.string.str_all));
        all_option.setSearchField("fname,lname,company_name,emails,phones,addresses,im");
        filterOptions.add(all_option);

        FilterOptions first_name_option = new FilterOptions();
        first_name_option.setId(2);
        first_name_option.setName(context.getString(com.zendavel.mobile.mycontacts.R.string.str_first_name));
        first_name_option.setSearchField("fname");
        filterOptions.add(first_name_option);

        FilterOptions last_name_option = new FilterOptions();
        last_name_option.setId(3);
        last_name_option.setName(context.getString(com.zendavel.mobile.mycontacts.R.string.str_last_name));
        last_name_option.setSearchField("lname");
        filterOptions.add(last_name_option);

        FilterOptions email_option = new FilterOptions();
        email_option.setId(4);
        email_option.setName(context.getString(com.zendavel.mobile.mycontacts.R.string.str_email));
        email_option.setSearchField("emails");
        filterOptions.add(email_option);

        FilterOptions phone_number_option = new FilterOptions();
        phone_number_option.setId(5);
        phone_number_option.setName(context.getString(com.zendavel.mobile.mycontacts.R.string.str_phone_number));
        phone_number_option.setSearchField("phones");
        filterOptions.add(phone_number_option);

        FilterOptions company_option = new FilterOptions();
        company_option.setId(6);
        company_option.setName(context.getString(com.zendavel.mobile.mycontacts.R.string.str_company));
        company_option.setSearchField("company_name");
        filterOptions.add(company_option);

        FilterOptions im_option = new FilterOptions();
        im_option.setId(7);
        im_option.setName(context.getString(com.zendavel.mobile.mycontacts.R.string.str_im));
        im_option.setSearchField("im");
        filterOptions.add(im_option);

        FilterOptions address_option = new FilterOptions();
        address_option.setId(8);
        address_option.setName(context.getString(com.zendavel.mobile.mycontacts.R.string.str_address));
        address_option.setSearchField("addresses");
        filterOptions.add(address_option);

        // The list is in id order 1 to 8; each call returns a fresh list, so changing it does not
        // affect later calls.
        return filterOptions;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSearchField() {
        return searchField;
    }

    public void setSearchField(String searchField) {
        this.searchField = searchField;
    }

}
