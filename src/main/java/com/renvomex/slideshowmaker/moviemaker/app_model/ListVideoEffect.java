/*
 * Data holder with a public int id, also readable through getId, and a name.
 */
package com.renvomex.slideshowmaker.moviemaker.app_model;

public class ListVideoEffect {


    public int id ;
    public String name;

    public int getId() {
        return id;
    }
}
