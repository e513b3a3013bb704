package com.lanmetro.base.ui.activity.fragment;

/**
 * Parent fragment for the main content of a QBU_Toolbar activity, declared in the activity layout.
 */
public class QBU_MainFrameFragment extends QBU_ParentFragment
{
}
