/*
 * Matched by exact name against the Graph "type", so constant names must keep this lower case.
 */
package com.valsatro.blogonapp.entity;

/**
 * Values named like the Graph "type" strings. A type not listed here leaves the post without a
 * type.
 */
public enum TipoPostFacebook {
    photo, video, link, status, offer, event
}
