/*
 * Stand-in for the Vungle publisher SDK (com.vungle.publisher): the result of VunglePub.init.
 */
package com.vungle.publisher;

public interface VungleInitListener {

    void onSuccess();

    void onFailure(Throwable throwable);
}
