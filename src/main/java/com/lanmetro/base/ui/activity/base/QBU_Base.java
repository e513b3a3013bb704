/*
 * Abstract activity base with the same startup chain as the action-bar base: initBase,
 * preLoadLayout, the content layout, initBaseControl and initControl. The first false or any
 * exception shows a toast and finishes the activity. It also offers helpers that set the action
 * bar's title, subtitle and up button once onCreate has stored the bar, plus a toast helper.
 */
package com.lanmetro.base.ui.activity.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.lanmetro.base.ui.R;

public abstract class QBU_Base extends AppCompatActivity {
    protected ActionBar mActionBar = null;
    /**
     * Shared by all subclasses; -1 means unset and is read back as black.
     */
    protected static int m_nDefaultThemeColor = -1;

    public static void setDefaultThemeColor(int color) {
        m_nDefaultThemeColor = color;
    }
    public static int getDefaultThemeColor() {
        if (m_nDefaultThemeColor == -1) {
            m_nDefaultThemeColor = Color.BLACK;
        }
        return m_nDefaultThemeColor;
    }

    protected abstract int getIdContentLayout();
    protected boolean preLoadLayout() {
        return true;
    }
    protected boolean initBase() {
        return true;
    }
    protected boolean initBaseControl() {
        return true;
    }
    protected boolean initControl() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            mActionBar = getSupportActionBar();
            if (mActionBar != null) {
                mActionBar.setElevation(0);
            }
            if (initBase() == false) {
                Toast.makeText(getApplication(), "initBase() failed", Toast.LENGTH_LONG).show();
            }
            else if (preLoadLayout() == false) {
                Toast.makeText(getApplication(), "preLoadLayout() failed", Toast.LENGTH_LONG).show();
            }
            else {
                int idLayout = getIdContentLayout();
                // Calls the superclass directly, so a subclass override of setContentView does not
                // run for the initial layout.
                super.setContentView(idLayout > 0 ? idLayout : R.layout.qbu_activity_base);
                if (initBaseControl() == false) {
                    Toast.makeText(getApplication(), "initBaseControl() failed", Toast.LENGTH_LONG).show();
                }
                else {
                    if (initControl()) {
                        return;
                    }
                    Toast.makeText(getApplication(), "initControl() failed", Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            Toast.makeText(getApplication(), "Something error happens !", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        // Reached after any failed hook or exception; success returns before this point.
        finish();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    public void DoFeedback(Context context) {

    }

    protected void showToast(String sMsg) {
        Toast.makeText(getApplication(), sMsg, Toast.LENGTH_LONG).show();
    }

    public boolean setActionBarTitle(int idTitle){
        // Returns false without an action bar or with a non-positive id, otherwise it resolves the
        // string and returns the String overload's result. mActionBar is only set in onCreate, so
        // calls made before it return false.
        if (mActionBar != null && idTitle > 0) {
            return setActionBarTitle(getString(idTitle));
        }
        return false;
    }
    public boolean setActionBarTitle(String sTitle){

        // A null title is refused with false and leaves the current title in place.
        if (mActionBar != null && sTitle != null) {
            mActionBar.setTitle(sTitle);
            return true;
        }
        return false;
    }

    public boolean setActionBarSubtitle(int idSubtitle){
        if (mActionBar != null && idSubtitle > 0) {
            return setActionBarSubtitle(getString(idSubtitle));
        }
        return false;
    }
    /**
     * A null subtitle is refused with false rather than clearing the subtitle.
     */
    public boolean setActionBarSubtitle(String sSubtitle){
        if (mActionBar != null && sSubtitle != null) {
            mActionBar.setSubtitle(sSubtitle);
            return true;
        }
        return false;
    }
    /**
     * The result reports whether an action bar existed to apply the setting to.
     */
    public boolean setActionBarDisplayHomeAsUpEnabled(boolean a_bShow) {
        if (mActionBar == null) {
            return false;
        }
        mActionBar.setDisplayHomeAsUpEnabled(a_bShow);
        return true;
    }
}
