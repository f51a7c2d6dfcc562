/*
 * Builds an ad-choices option menu from a list of options, shows it in a dialog, and handles
 * clicks on its entries. showMenu creates one MenuAction per option, maps each action back to its
 * option in optionsMap, and adds a close action of kind 1. It sets this controller, through a weak
 * reference, as the menu's listener, then presents the entries in an AdChoicesMenuView inside an
 * AdChoicesDialog. onActionClicked resolves a clicked action to its option, fires its tracking
 * URL, then copies text or opens a URL, and may call actionCallback. dismissMenu closes the dialog
 * and clears menuState and optionsMap, so clicks only resolve between a showMenu and the next
 * dismissMenu.
 */
package com.my.target;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.widget.ImageButton;

import config.Settings;
import ad.core.EventTracker;
import ad.core.LayoutUtils;
import core.MenuClickListener;
import app.core2.FileDao;
import logging.Logger2;
import menu.MenuAction;
import menu.OptionClickListener;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class AdChoicesController implements OptionClickListener {
  /**
   * Maps each action built in showMenu to its option; null before showMenu and after dismissMenu,
   * when clicks are only logged.
   */
  public HashMap optionsMap;
  /**
   * Set by showMenu when options is non-empty, cleared by dismissMenu; isPrepared reports whether
   * it is set.
   */
  public FileDao menuState;
  public SplashDialogHost.ActionCallback actionCallback;
  /**
   * Held weakly so the controller does not keep the context from being collected; if it is
   * collected, clicks are only logged.
   */
  public WeakReference contextRef;
  public final List options;

  public AdChoicesController(List options, Settings settings) {
    // An empty list makes showMenu return without building anything.
    this.options = options;
  }

  @Override
  public final void onActionClicked(MenuAction act) {
    String account_id;
    String url;
    // Kind 1 is the close action
    if (act.kind == 1) {
      this.dismissMenu();
      return;
    }

    // Copying, opening URLs and the callback all need a live context, so without one the click is
    // only logged.
    WeakReference ctx = this.contextRef;
    Context context;
    if (ctx != null && (context = (Context) ctx.get()) != null) {
      HashMap associatedOptions = this.optionsMap;
      if (associatedOptions == null) {
        Logger2.warn(null, "AdChoicesOptionsController: there are no associatedOptions, can't process action click");
      } else {
        // Finds the option stored for this action by showMenu; an action the current menu did not
        // build yields null.
        AdChoices.Option opt = (AdChoices.Option) associatedOptions.get(act);
        if (opt == null) {
          Logger2.warn(null, "AdChoicesOptionsController: can't obtain option by menu action.");
        } else {
          // Tracking fires before the option's own behaviour, for every option type.
          String trackingUrl = opt.trackingUrl;
          if (!TextUtils.isEmpty(trackingUrl)) {
            if (!TextUtils.isEmpty(trackingUrl)) {
              Context applicationContext = context.getApplicationContext();
              EventTracker.track(new com.adjust.sdk.c_2(4, trackingUrl, applicationContext));
            }
          }

          // A "copy" option only copies copyText and ignores url and closeOnClick; any other type
          // opens url if set and, when closeOnClick is true, calls actionCallback.
          if (opt.type.equals("copy")) {
            account_id = opt.copyText;
            if (account_id != null) {
              ClipboardManager clipboard = (ClipboardManager) context.getSystemService("clipboard");
              clipboard.setPrimaryClip(ClipData.newPlainText("copied id", account_id));
            }
          } else {
            url = opt.url;
            if (!TextUtils.isEmpty(url)) {
              Logger2.openUrl(url, null, null, null, context);
            }

            if (opt.closeOnClick) {
              SplashDialogHost.ActionCallback listener = this.actionCallback;
              if (listener != null) {
                listener.onClick(context);
              }
            }
          }

          // Runs after every resolved option, which also clears optionsMap.
          this.dismissMenu();
        }
      }
    } else {
      Logger2.warn(null, "AdChoicesOptionsController: there is no context, can't process action click");
    }
  }

  public final void showMenu(Context context) {
    List options = this.options;
    // Returns before any state changes, so menuState and contextRef keep their earlier values.
    if (options.size() == 0) {
      return;
    }

    // Each call builds a new menu and replaces menuState and contextRef.
    FileDao menu = new FileDao(6);
    this.menuState = menu;
    this.contextRef = new WeakReference<>(context);

    // An existing map is reused, so entries from an earlier showMenu stay unless dismissMenu ran
    // in between.
    if (this.optionsMap == null) {
      this.optionsMap = new HashMap();
    }

    Iterator iterator = options.iterator();
    ArrayList actions = (ArrayList) menu.items;
    while (iterator.hasNext()) {
      AdChoices.Option option = (AdChoices.Option) iterator.next();
      // Option entries get kind 0; only the appended close entry has kind 1.
      MenuAction act = new MenuAction(option.id, 0);
      actions.add(act);
      this.optionsMap.put(act, option);
    }

    actions.add(new MenuAction("", 1));
    // The menu gets only a weak reference to the controller, so it does not keep the controller
    // alive.
    WeakReference ref = new WeakReference<>(this);
    menu.listener = ref;

    if (actions.isEmpty()) {
      Logger2.warn(null, "AdChoicesOptionMenu: there are no actions, can't present.");
    } else {
      ref = (WeakReference) menu.listener;
      if (ref == null) {
        Logger2.warn(null, "AdChoicesOptionMenu: there is no listener, can't present");
      } else {
        AdChoicesMenuView menuView = new AdChoicesMenuView(context, actions, ref);
        menu.menuRef = new WeakReference<>(menuView);
        ArrayList list2 = menuView.items;
        // Presents only if the view has some entry other than a lone close action; a list holding
        // just the close action falls through to the warning below.
        if (list2.size() != 0 && (list2.size() != 1 || ((MenuAction) list2.get(0)).kind != 1)) {
          for (MenuAction action : (ArrayList<MenuAction>) list2) {
            // Kind 0 entries are skipped, so the first entry of another kind becomes the selected
            // action and gets the button; the loop stops after it.
            if (action.kind == 0) {
              continue;
            }
            menuView.selected = action;
            MenuClickListener clickListener = new MenuClickListener(0, menuView, action);
            Context menuContext = menuView.getContext();
            ImageButton btn = new ImageButton(menuContext);
            Bitmap.Config argb8888 = Bitmap.Config.ARGB_8888;
            int size2 = LayoutUtils.dipToPx(1, menuContext);
            // The icon is 20 dp square; if dipToPx gives 3, the bitmap is 60 by 60 px, the stroke
            // is 6 px, and the chevron runs from (3,21) to (30,42) to (57,21).
            int size = size2 * 20;
            Bitmap bitmap = Bitmap.createBitmap(size, size, argb8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setStrokeWidth(size2 * 2);
            paint.setAntiAlias(true);
            paint.setColor(-5131855);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStyle(Paint.Style.STROKE);
            // Downward chevron icon for the menu button
            Path arrow = new Path();
            arrow.setFillType(Path.FillType.EVEN_ODD);
            float start_y = size2 * 7;
            arrow.moveTo(size2, start_y);
            arrow.lineTo(size2 * 10, size2 * 14);
            arrow.lineTo(size2 * 19, start_y);
            canvas.drawPath(arrow, paint);
            btn.setImageBitmap(bitmap);
            LayoutUtils.style(btn, -1, -3158065);
            btn.setOnClickListener(clickListener);
            menuView.menuButton = btn;
            menuView.addView(btn);
            menuView.setOnClickListener(clickListener);
            break;
          }

          MenuAction selected = menuView.selected;
          if (selected != null) {
            // The selected action already has the button, so it is left out of the list adapter.
            list2.remove(selected);
          }

          AdChoicesMenuView.MenuAdapter adapter = new AdChoicesMenuView.MenuAdapter(list2, menuView.clickHandler);
          menuView.list.setAdapter(adapter);
          try {
            Context activity = menuView.getContext();
            Dialog dialog = new AdChoicesDialog(menuView, activity);
            // Stored so dismissMenu can reach the dialog through the view.
            menuView.dialogRef = new WeakReference<>(dialog);
            dialog.show();
            return;
          } catch (Throwable t) {
            t.printStackTrace();
            Logger2.error(null, "AdChoicesOptionsController: Unable to start adchoices dialog");
            menuView.dismiss();
            return;
          }
        }
        Logger2.warn(null, "AdChoicesOptionsView: there are no actions. Can't open dialog");
      }
    }
  }

  public final void dismissMenu() {
    FileDao menu = this.menuState;
    if (menu == null) {
      return;
    }

    // A missing or collected view or dialog is only logged; the state below is cleared either way.
    WeakReference ref = (WeakReference) menu.menuRef;
    if (ref == null) {
      Logger2.warn(null, "AdChoicesOptionMenu: can't dismiss not existing view");
    } else {
      AdChoicesMenuView menuView = (AdChoicesMenuView) ref.get();
      if (menuView == null) {
        Logger2.warn(null, "AdChoicesOptionMenu: can't dismiss not existing or garbage-collected view");
      } else {
        Reference dialogRef = menuView.dialogRef;
        if (dialogRef != null) {
          AdChoicesDialog dialog = (AdChoicesDialog) dialogRef.get();
          if (dialog != null) {
            dialog.dismiss();
          }
        }
      }
    }

    // After this, clicks cannot resolve options until showMenu runs again.
    this.menuState = null;
    this.optionsMap = null;
  }

  public final boolean isPrepared() {
    // True even when the dialog failed to show.
    return menuState != null;
  }
}
