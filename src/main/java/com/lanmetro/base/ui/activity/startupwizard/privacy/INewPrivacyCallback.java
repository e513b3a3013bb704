package com.lanmetro.base.ui.activity.startupwizard.privacy;

/**
 * What the privacy fragment asks of its host activity after the user's choice.
 */
public interface INewPrivacyCallback
{
    void gotoNextPage();

    void bringAPPtoHome();
}
