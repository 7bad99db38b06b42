/*
 * Contract for a list item that reports the view type picking its layout and holder.
 */
package com.taldato.ui.section;

public interface Section {

    int getViewType();

}
