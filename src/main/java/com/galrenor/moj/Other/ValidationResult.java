/*
 * Reply for validate carrying isValid; Controller adds a formatted phone entry only when the value
 * is true.
 */
package com.galrenor.moj.Other;

import java.util.HashMap;

class ValidationResult extends HashMap<String, Object>{
    final Controller controller;
    final boolean valid;
    ValidationResult(Controller controller, boolean valid) {
        this.controller = controller;
        this.valid = valid;
        put("isValid", valid);
    }
}
