/*
 * Stand-in for ksoap2 (not served): one named parameter of a call. Every value is written as
 * its text, so the type is not kept.
 */
package org.ksoap2.serialization;

public class PropertyInfo {

    String name;
    Object value;

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void setType(Object type) {
    }
}
