/*
 * Pairs a Data value with a chosen flag. The one-argument constructor leaves the flag false, while
 * the two-argument one sets it directly.
 */
package com.calmetix.swinger.dl.module;

public class ValueChoseEntity {


    Data data ;
    boolean isChosed = false ;
    public ValueChoseEntity ( Data data) {
        this .data = data ;
    }
    public ValueChoseEntity (Data data , boolean isChosed ) {
        this .data = data ;
        this .isChosed = isChosed ;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public boolean isChosed() {
        return isChosed;
    }

    public void setChosed(boolean chosed) {
        isChosed = chosed;
    }
}
