/*
 * Dagger subcomponent built from CidSetupPopupModule, declaring no members of its own.
 */
package me.sync.callerid;

import dagger.Subcomponent;

@Subcomponent(modules = {CidSetupPopupModule.class})
public interface PopupComponent {
}
