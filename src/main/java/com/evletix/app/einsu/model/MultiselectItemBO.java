/*
 * Holds one name and code choice for a multi-select list; the setters return this for chaining.
 */
package com.evletix.app.einsu.model;

public class MultiselectItemBO {

    public String name;
    public String code;

    public MultiselectItemBO setName(String name) {
        this.name = name;
        return this;
    }

    public MultiselectItemBO setCode(String code) {
        this.code = code;
        return this;
    }

}
