// Stand-in for the AppUpdater library's UpdateFrom enum (where the update is looked for): only the constant the app uses.
package com.github.javiersantos.appupdater.enums;

public enum UpdateFrom { GOOGLE_PLAY }
