/*
 * Response data holding a list of items of any type under "items", with its empty text taken from
 * the app's string resources.
 */
package com.by.fourthreethree.tizen.request.data;

import com.by.fourthreethree.By433Application;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TizenNewsRequestData extends TizenAbstractRequestData
{
    @Expose
    @SerializedName("items")
    private ArrayList<Object> items = new ArrayList<>();

    /**
     * Looks up tizen_empty_text_request_data by name in the app's package; if that name is not
     * defined, getIdentifier returns 0 and getText throws Resources.NotFoundException.
     */
    public TizenNewsRequestData() {
        super.setEmptyText((String) By433Application.getContext().getResources()
                .getText(By433Application.getContext().getResources()
                        .getIdentifier("tizen_empty_text_request_data",
                                "string", By433Application.getContext().getApplicationInfo().packageName)));
    }

    public ArrayList<Object> getItems()
    {
        return this.items;
    }

    public void setItems(ArrayList<Object> items) {
        this.items = items;
    }

}
