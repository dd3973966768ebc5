// Stand-in for the AppUpdater library's Duration enum (how long a snackbar would stay): only the constant the app uses.
package com.github.javiersantos.appupdater.enums;

public enum Duration { NORMAL }
