/*
 * A plain named attribute field. The name starts empty rather than null, and setName stores
 * whatever it is given.
 */
package com.pellelio.mappadpro.geo;

/**
 * An attribute field of exported features; its name is the key of the value in a feature's
 * attribute list.
 */
public class Field {
    private String name = "";

    public Field() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
