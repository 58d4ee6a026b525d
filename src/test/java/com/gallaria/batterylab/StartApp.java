/*
 * Launches MainActivity under Robolectric and prints the visible text of whatever screen ends up
 * in front. When the screen property names an entry, it is looked up in the bottom navigation menu
 * and then in the top app bar's menu. The matching entry is selected and the looper is run so the
 * selection takes effect; an activity it asks to start is then built and printed in place of the
 * main one. print walks the window's view tree depth-first, and a dialog that is still showing is
 * printed after the activity.
 */
package com.gallaria.batterylab;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Starts the app in its host, Robolectric: MainApp is created, MainActivity launched, and what the
 * screen shows is printed. -Dscreen=NAME first opens the navigation or menu entry of that title.
 * mvn -B -q test -Dtest=StartApp -Dscreen=NAME
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // setup() takes the activity through create, start and resume, so its menus are inflated
        // before they are searched.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity shown = main;
        String screen = System.getProperty("screen", "").trim();
        if (!screen.isEmpty()) {
            // A title found in both menus is taken from the navigation, because it is searched
            // first.
            MenuItem entry = find(main.getNavigation().getMenu(), screen);
            if (entry != null) {
                main.getNavigation().setSelectedItemId(entry.getItemId());
            } else if ((entry = find(main.getTopAppBar().getMenu(), screen)) != null) {
                // Triggers the entry as a tap would, running the activity's menu handler.
                main.getTopAppBar().getMenu().performIdentifierAction(entry.getItemId(), 0);
            } else {
                System.out.println("No navigation or menu entry is named " + screen);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Robolectric only records the intents passed to startActivity, so the started
            // activity has to be built here from that intent to be shown.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
        }
        System.out.println("== " + shown.getClass().getSimpleName() + " ==");
        print(shown.getWindow().getDecorView(), "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog ==");
            print(dialog.getWindow().getDecorView(), "");
        }
    }

    /**
     * Compares titles ignoring case and returns the first match, or null; only the menu's direct
     * items are checked, not items inside submenus.
     */
    private static MenuItem find(Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            if (title.equalsIgnoreCase(String.valueOf(menu.getItem(i).getTitle()))) {
                return menu.getItem(i);
            }
        }
        return null;
    }

    private static void print(View view, String indent) {
        // A hidden view is skipped together with all of its children.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof Toolbar) {
            Toolbar bar = (Toolbar) view;
            System.out.println(indent + "Title: " + bar.getTitle());
            for (int i = 0; i < bar.getMenu().size(); i++) {
                System.out.println(indent + "Menu: " + bar.getMenu().getItem(i).getTitle());
            }
            // Returning here keeps the toolbar's own title views from being printed a second time.
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children get the same indent, so the output stays flat.
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
