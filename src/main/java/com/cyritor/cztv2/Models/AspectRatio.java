package com.cyritor.cztv2.Models;

/** A resize mode of the player's aspect dialog and the row selected in it. */
public class AspectRatio {

    /**
     * sizeIndex is fixed at construction; only itemSelected, the selected row, can change
     * afterwards.
     */
    private int sizeIndex;
    private int itemSelected;

    public AspectRatio(int sizeIndex, int itemSelected) {
        this.sizeIndex = sizeIndex;
        this.itemSelected = itemSelected;
    }

    public int getSizeIndex() {
        return sizeIndex;
    }

    public int getItemSelected() {
        return itemSelected;
    }

    public void setItemSelected(int itemSelected) {
        this.itemSelected = itemSelected;
    }
}
