package com.taltador.carcore.ui.widget.regionwheel;

/**
 * Wheel adapter interface.
 * 
 */
public interface WheelAdapter {
    /**
     * Returns number of items
     * 
     * @return the count of wheel items
     */
    public int getItemsCount();
    
    /**
     * Returns a wheel item by index.
     * 
     * @param index the item index
     * @return the wheel item text or null
     */
    public String getItem(int index);
    
    /**
     * Returns maximum length of text item.
     * The wheel item will assume this length in pixels.
     * 
     * @return the maximum length of text item
     */
    public int getMaximumLength();
}
