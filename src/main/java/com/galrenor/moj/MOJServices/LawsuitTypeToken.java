/*
 * Gson type token for a single Lawsuit, used by LawsuitService to serialize the selected case for
 * Flutter.
 */
package com.galrenor.moj.MOJServices;

import com.google.gson.reflect.TypeToken;
import com.galrenor.moj.bean.Lawsuit;

class LawsuitTypeToken extends TypeToken<Lawsuit> {
    final com.galrenor.moj.MOJServices.LawsuitService outer;

    LawsuitTypeToken(
            com.galrenor.moj.MOJServices.LawsuitService service) {
        super();
        outer = service;
    }

}
