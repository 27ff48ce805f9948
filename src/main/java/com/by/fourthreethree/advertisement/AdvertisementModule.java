/*
 * Binds the advertisement config source to the production repository and exposes it as a singleton
 * under the Repository qualifier.
 */
package com.by.fourthreethree.advertisement;

import com.by.fourthreethree.data.Repository;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class AdvertisementModule {

    @Repository
    @Provides
    @Singleton
    AdvertisementConfigDataSource providesAdvertisementConfigRepository(ProdAdvertisementConfigRepository advertisementConfigRepository) {
        return advertisementConfigRepository;
    }

}
