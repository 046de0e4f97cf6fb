/*
 * Callback that receives the position of a clicked item.
 */
package com.dalbenia.multi_click;

public interface OnItemClick {
    void OnItemClick(int position);
}
