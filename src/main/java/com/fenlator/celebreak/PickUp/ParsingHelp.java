/*
 * Reads typed values out of loosely typed maps with String keys. Every getter goes through
 * getObjectFromDictionary and returns null when the key is absent or maps to null. Otherwise it
 * casts the value, so a value of another type throws ClassCastException.
 */
package com.fenlator.celebreak.PickUp;

import java.util.HashMap;
import java.util.Map;

public class ParsingHelp {
    public static Boolean getBooleanFromDictionary(String key, Map<String, Object> dictionary) {
        Object anObject = getObjectFromDictionary(key, dictionary);

        if (anObject == null) {
            return null;
        }
        return (Boolean)anObject;
    }

    public static String getStringFromDictionary(String key, Map<String, Object> dictionary) {
        Object anObject = getObjectFromDictionary(key, dictionary);

        if (anObject == null) {
            return null;
        }
        return (String)anObject;
    }

    public static String getStringFromDictionaryWithLanguageCode(String key, String languageCode, Map<String, Object> dictionary) {
        HashMap<String, Object> languageDictionary = null;
        // The value under key is itself a map keyed by language code, and the string is read from
        // that inner map.
        if (dictionary.containsKey(key)) {
            languageDictionary = (HashMap<String, Object>)dictionary.get(key);
        }

        if (languageDictionary == null) {
            return null;
        }

        Object anObject = getObjectFromDictionary(languageCode, languageDictionary);

        if (anObject == null) {
            return null;
        }

        return (String)anObject;
    }

    public static Integer getIntegerFromDictionary(String key, Map<String, Object> dictionary) {
        Object anObject = getObjectFromDictionary(key, dictionary);

        if (anObject == null) {
            return null;
        }
        // The value must be boxed as a Long. It is unboxed and then narrowed to int, so for
        // example 4294967301 (2^32 + 5) becomes 5.
        return (int)(long)anObject;
    }

    public static Object getObjectFromDictionary(String key, Map<String, Object> dictionary) {
        Object object = null;
        // Both containsKey and get need a non-null map; a null dictionary throws
        // NullPointerException.
        if (dictionary.containsKey(key)) {
           object = dictionary.get(key);
        }
        return object;
    }

    public static HashMap<String, Object> getDictionaryOfObjectsFromDictionary(String key, Map<String, Object> dictionary) {
        Object anObject = getObjectFromDictionary(key, dictionary);

        if (anObject == null) {
            return null;
        }
        return (HashMap<String, Object>)anObject;
    }
}
