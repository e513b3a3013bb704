/*
 * Abstract activity base that runs a fixed startup chain in onCreate: it removes the support
 * action bar's elevation, then calls initBase, preLoadLayout, sets the layout from
 * getIdContentLayout, then calls initBaseControl and initControl. Each hook returns a boolean, and
 * the first false stops the chain, shows a long toast naming that hook and finishes the activity.
 * Any exception does the same with a generic toast. The static theme color is shared by every
 * subclass.
 */
package com.lanmetro.base.ui.activity.actionbar;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.lanmetro.base.ui.R;

public abstract class QBU_Actionbar extends AppCompatActivity {
    protected ActionBar mActionBar = null;
    /**
     * -1 marks the color as unset, and getDefaultThemeColor replaces it with black on first read.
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
                // A non-positive id from getIdContentLayout falls back to the library's base
                // layout, so a subclass returning 0 still gets a content view.
                setContentView(idLayout > 0 ? idLayout : R.layout.qbu_activity_base);
                if (initBaseControl() == false) {
                    Toast.makeText(getApplication(), "initBaseControl() failed", Toast.LENGTH_LONG).show();
                }
                else {
                    if (initControl()) {
                        // Only full success returns here, and every other path falls through to
                        // finish().
                        return;
                    }
                    Toast.makeText(getApplication(), "initControl() failed", Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            Toast.makeText(getApplication(), "Something error happens !", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        finish();
    }
}
