package com.thetimes.cycling;

import app.AppVersions;

/**
 * Build constants of this app, written by hand as no Android build generates them here.
 */
public final class BuildConfig
{
    public static final AppVersions APP_VERSION = AppVersions.TheTimes;
}
