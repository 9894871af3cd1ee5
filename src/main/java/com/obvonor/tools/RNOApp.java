package com.obvonor.tools;

import com.garrolix.libs.android.plugins.AdApplication;

/**
 * The app's Application: AdApplication's onCreate does the start-up work.
 */
public class RNOApp extends AdApplication {
}
