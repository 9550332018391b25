/*
 * Builds a context whose resources resolve strings and formats for a chosen locale.
 */
package com.eltevex.cyclingdiary;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;

import java.util.Locale;

public class ContextWrapper extends android.content.ContextWrapper {

    public ContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context, Locale newLocale){
        Context updatedContext;

        Resources resources = context.getResources();
        // Works on a copy, so the configuration object held by the original resources stays as it
        // was.
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(newLocale);

        //Apply the locale as the default locale list
        LocaleList ml = new LocaleList(newLocale);
        // This also sets the process-wide default locale list, so code that reads the default
        // locale afterward gets the new one.
        LocaleList.setDefault(ml);
        config.setLocales(ml);

        //Update context
        updatedContext = context.createConfigurationContext(config);

        return new ContextWrapper(updatedContext);
    }

}
