/*
 * Reads every public method of the language class by reflection, once for each of three values of
 * the shared TalsaRen.LANG. It checks that Korean and US give non-empty texts that differ from
 * each other, while any other language gives empty ones.
 */
package com.quavoto.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.widget.Button;

import com.talsaren.android.TalsaRen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/** Every text of the login and float UI, in ko-kr and in us; other languages get none. */
@RunWith(RobolectricTestRunner.class)
public class TalsaRenLemonLanguageManageTest {

    private static List<String> texts(String lang) throws Exception {
        TalsaRen.LANG = lang;
        Context context = RuntimeEnvironment.getApplication();
        List<String> out = new ArrayList<>();
        // The test pairs entries across languages by index, so it needs this method order to be
        // the same on each of the three calls.
        for (Method m : TalsaRenLemonLanguageManage.class.getDeclaredMethods()) {
            if (!Modifier.isPublic(m.getModifiers())) {
                continue;
            }
            // Methods returning a String take only the context; the others are called to set the
            // text of a fresh button, which is then read back.
            if (m.getReturnType() == String.class) {
                out.add(m.getName() + "=" + m.invoke(null, context));
            } else {
                Button button = new Button(context);
                m.invoke(null, context, button);
                out.add(m.getName() + "=" + button.getText());
            }
        }
        return out;
    }

    @Test
    public void textsDifferPerLanguage() throws Exception {
        List<String> ko = texts("ko-kr"), us = texts("us"), other = texts("ja");
        assertFalse(ko.isEmpty());
        for (int i = 0; i < ko.size(); i++) {
            // The prefix is the method name with its equals sign, so an entry equal to it has
            // empty text.
            String name = ko.get(i).substring(0, ko.get(i).indexOf('=') + 1);
            assertNotEquals(name, ko.get(i));
            assertNotEquals(name, us.get(i));
            assertNotEquals(ko.get(i), us.get(i));
            assertEquals(name, other.get(i));
        }
    }
}
