/*
 * Holds a string x and a flag idtrue with getters and setters; idtrue is also public.
 */
package com.example.administrator.bangya.workorder;

public class Workshaixuan {

   private String x;
   public boolean idtrue;

    public boolean isIdtrue() {
        return idtrue;
    }

    public void setIdtrue(boolean idtrue) {
        this.idtrue = idtrue;
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }
}
