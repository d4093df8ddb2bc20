/*
 * Plain holder of three strings, an image, a text and a colour, which are set and read through the
 * getters and setters with no checks.
 */
package com.talvonex.hry.enty;

public class GroupBuyBean {

    private String img;
    private String str;
    private String color;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
