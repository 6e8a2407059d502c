/*
 * Immutable holder: name, type code and value are set once in the constructor and only read back
 * through getters.
 */
package com.pellelio.shapelibandroid;

/**
 * One attribute of a shapefile record: the .dbf field name, its type (0 string, 1 integer,
 * 2 double; -1 unknown, written as a string) and the record's value. The native writer reads it.
 */
public class ShpField {

    private String name;
    private int type;
    private Object value;

    public ShpField(String name, int type, Object value) {
        this.name = name;
        this.type = type;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }
}
