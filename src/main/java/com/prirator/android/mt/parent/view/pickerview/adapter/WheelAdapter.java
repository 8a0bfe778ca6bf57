package com.prirator.android.mt.parent.view.pickerview.adapter;

public interface WheelAdapter<T> {

    /**
     * Gets number of items
     *
     * @return items count
     */
    int getItemsCount();

    /**
     * Returns an element at specified position in the container
     *
     * @param index item position
     * @return an element at specified position
     */
    T getItem(int index);

    /**
     * Returns the position of the specified item in the container
     *
     * @param o item
     * @return the position of the specified item
     */
    int indexOf(T o);
}
