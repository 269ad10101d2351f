/*
 * Three rating levels, each carrying a lowercase string in the package-private name field.
 */
package com.fenlator.celebreak.PickUp;

public enum ButtonType {
        Poor("poor"),
        Okay("okay"),
        Good("good");

        String name;

        private ButtonType(String s) {
            name = s;
        }
    }
