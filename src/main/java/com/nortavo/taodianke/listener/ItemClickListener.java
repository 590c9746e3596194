/*
 * Callback that receives the clicked element and its position in one method.
 */
package com.nortavo.taodianke.listener;

public interface ItemClickListener <T> {
    void onItemClick(T item, int position);
}
