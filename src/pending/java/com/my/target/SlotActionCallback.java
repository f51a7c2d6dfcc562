/*
 * Adapts an ad slot's action handler to the dialog action callback: a click passes the stored ad
 * section and the context to the handler.
 */
package com.my.target;

import android.content.Context;

import ad.core.AdSectionData;

public final class SlotActionCallback implements SplashDialogHost.ActionCallback {
  public final AdSlot slot;
  public final AdSectionData adSection;

  public SlotActionCallback(AdSlot slot, AdSectionData adSection) {
    this.slot = slot;
    this.adSection = adSection;
  }

  @Override
  public final void onClick(Context context) {
    Constants.AdActionHandler actionHandler = this.slot.actionHandler;
    // Without a handler on the slot the click does nothing.
    if (actionHandler != null){
      AdSectionData adv = adSection;
      actionHandler.handle(adv, context);
    }
  }
}
