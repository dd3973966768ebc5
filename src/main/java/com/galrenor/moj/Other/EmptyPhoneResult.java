/*
 * Reply {isValid: false} that validate sends when no phone is given.
 */
package com.galrenor.moj.Other;

import java.util.HashMap;

class EmptyPhoneResult extends HashMap<String, Object>{
    final Controller controller;
    EmptyPhoneResult(Controller controller) {
        this.controller = controller;
        put("isValid", false);
    }
}
