/*
 * Immutable pair of logo and title strings; the constructor takes the logo first, then the title.
 */
package com.by.fourthreethree.model;

public class DrawerItem {
    private String title;
    private String logo;

    public DrawerItem(String logo, String title) {
        this.logo = logo;
        this.title = title;
    }

    public String getLogo() {
        return logo;
    }

    public String getTitle() {
        return title;
    }
}
