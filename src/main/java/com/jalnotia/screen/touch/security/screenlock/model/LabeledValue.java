/*
 * Pairs a text label with an int value and exposes both through getters; the no-argument
 * constructor leaves label null and value 0.
 */
package com.jalnotia.screen.touch.security.screenlock.model;

public class LabeledValue {

    String label;
    int value;


    public LabeledValue(String label, int value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public int getValue() {
        return value;
    }


    public LabeledValue() {
    }
}
