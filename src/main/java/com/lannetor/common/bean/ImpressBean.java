/*
 * Immutable label record. It is Serializable so that lists of it can travel as Intent extras, as
 * IllCaseDetailActivity sends them.
 */
package com.lannetor.common.bean;

import java.io.Serializable;

/**
 * A label: id, name and colour as "#RRGGBB".
 */
public class ImpressBean implements Serializable {

    private final int id;
    private final String name;
    /**
     * ImpressGroup hands this to Color.parseColor when it tints a tag.
     */
    private final String color;

    public ImpressBean(int id, String name, String color) {
        this.id = id;
        this.name = name;
        this.color = color;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }
}
