package com.dalrolor.ghome.sdk;

import android.app.Application;

/**
 * Adds nothing to Application, so it behaves exactly like the base class.
 */
public class GHomeApplication extends Application {
}
