/*
 * Reply map for loadFlag that holds the Base64 PNG flag under Image; only the map entries are
 * encoded for Dart.
 */
package com.galrenor.moj.Other;

import java.util.HashMap;

class FlagResult extends HashMap<String, Object>{
    final Controller controller;
    final String image;
    FlagResult(Controller controller, String image) {
        this.controller = controller;
        this.image = image;
        put("Image", image);
    }
}
