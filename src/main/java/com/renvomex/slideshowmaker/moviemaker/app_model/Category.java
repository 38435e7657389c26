/*
 * Plain data holder with public, mutable id and name strings and no behavior.
 */
package com.renvomex.slideshowmaker.moviemaker.app_model;

public class Category {

    public String id;
    public String name;

}
