/*
 * Reply {isValid: false} that validate sends when the phone cannot be parsed.
 */
package com.galrenor.moj.Other;

import java.util.HashMap;

class InvalidNumberResult extends HashMap<String, Object>{
    final Controller controller;
    InvalidNumberResult(Controller controller) {
        this.controller = controller;
        put("isValid", false);
    }
}
