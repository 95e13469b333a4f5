/*
 * Supplies a wheel widget with its labels from a fixed string array: an index inside the array
 * returns that string, any other index returns null, and the item count is the array length.
 */
package com.selreno.searchview;

import android.content.Context;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class CustomWheelAdapter extends AbstractWheelTextAdapter {

	private String[] items;

    public CustomWheelAdapter(Context context, String[] items) {
        super(context);
        this.items=items;
    }


    @Override
    public  CharSequence getItemText(int index) {
        if (index >= 0 && index < items.length) {


            String item=items[index];
            if (item instanceof CharSequence) {
                return  item;
            }
            return item.toString();

            
        }
        return null;
    }
    
    @Override
    public int getItemsCount() {
        return items.length;
    }
}
