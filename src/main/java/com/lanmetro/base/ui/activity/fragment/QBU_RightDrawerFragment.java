package com.lanmetro.base.ui.activity.fragment;

/**
 * Parent fragment for the right drawer, declared in the activity layout.
 */
public class QBU_RightDrawerFragment extends QBU_ParentFragment
{
}
