package com.lanmetro.base.ui.activity.fragment;

/**
 * Parent fragment for the left (sliding) drawer, declared in the activity layout.
 */
public class QBU_LeftDrawerFragment extends QBU_ParentFragment
{
}
