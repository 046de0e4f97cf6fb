/*
 * Single-method callback that receives one int when an item is clicked.
 */
package com.dalbenia.interf;

public interface OnItemClick {
        void OnItemClick(int i);
    }
