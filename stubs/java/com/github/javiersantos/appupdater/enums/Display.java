// Stand-in for the AppUpdater library's Display enum (how an available update is shown): only the constant the app uses.
package com.github.javiersantos.appupdater.enums;

public enum Display { DIALOG }
