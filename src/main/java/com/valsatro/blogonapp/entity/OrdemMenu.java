/*
 * Maps Blog, Instagram and Youtube to the integer codes that menu screens compare.
 */
package com.valsatro.blogonapp.entity;

public enum OrdemMenu
{
    Blog(1),
    Instagram(2),
    Youtube(3);

    private final int value;
    private OrdemMenu(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
