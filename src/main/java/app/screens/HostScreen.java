package app.screens;

import android.content.Intent;

/** A screen that can start another one, such as a system settings screen. */
public interface HostScreen {
    void startActivity(Intent intent);
}
