package com.lanmetro.base.ui.activity.fragment;

/**
 * Parent fragment for the fixed left drawer, declared in the activity layout.
 */
public class QBU_FixLeftDrawerFragment extends QBU_ParentFragment
{
}
