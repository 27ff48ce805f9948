/*
 * Holds the advertisement mode and ad network chosen by backend config flags, and falls back to
 * defaults until those flags arrive. The constructor starts one config fetch on an io thread and
 * applies the result on the main thread, overwriting the two fields. The getters read those fields
 * and return MIXED and ADMOB while the fields are still null. That covers calls made before the
 * response arrives and calls made after a failed fetch.
 */
package com.by.fourthreethree.advertisement;

import android.util.Log;

import com.by.fourthreethree.data.net.By433Api;
import com.by.fourthreethree.model.ConfigEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

public class ProdAdvertisementConfigRepository implements AdvertisementConfigDataSource {

    private final By433Api api;
    private Mode mode = null;
    private NetworkChoice networkChoice = null;

    @Inject
    public ProdAdvertisementConfigRepository(By433Api api) {
        this.api = api;

        // Runs once per instance. Errors are only logged, so both fields stay null and the getters
        // keep returning their defaults.
        this.api.getConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        configEntities -> {
                            // Entries are applied in list order, so a later matching entry
                            // overwrites an earlier one. For example, an enabled
                            // MixCMSAdvertisements followed by an enabled CMSadvertisements ends
                            // as CMS_ONLY.
                            for (ConfigEntity configEntity : configEntities) {
                                if (configEntity.name().equals("MixCMSAdvertisements") && configEntity.enabled()) {
                                    mode = Mode.MIXED;
                                } else if (configEntity.name().equals("CMSadvertisements") && configEntity.enabled()) {
                                    mode = Mode.CMS_ONLY;
                                } else if (configEntity.name().equals("CMSadvertisements") && !configEntity.enabled()) {
                                    mode = Mode.ADNETWORK_ONLY;
                                }

                                if (configEntity.name().equals("AdMobMediation") && configEntity.enabled()) {
                                    networkChoice = NetworkChoice.ADMOB;
                                } else if (configEntity.name().equals("AdMobMediation") && !configEntity.enabled()) {
                                    networkChoice = NetworkChoice.APP_NEXUS;
                                }
                            }
                        },
                        error -> Log.e("AdConfigRepository", "", error));
    }

    @Override
    public Mode getAdvertisementMode() {
        if (this.mode == null) {
            return Mode.MIXED;
        }

        return this.mode;
    }

    @Override
    public NetworkChoice getAdNetwork() {
        if (this.networkChoice == null) {
            return NetworkChoice.ADMOB;
        }

        return this.networkChoice;
    }

}
