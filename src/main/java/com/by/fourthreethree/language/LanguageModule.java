/*
 * Dagger module that binds LanguageDataSource under three qualifiers: @Repository gets the caching
 * LanguageRepository, @Local the SharedPreferences source and @Remote the API source, each as a
 * singleton. LanguageRepository itself takes the @Remote and @Local bindings.
 */
package com.by.fourthreethree.language;

import com.by.fourthreethree.data.Local;
import com.by.fourthreethree.data.Remote;
import com.by.fourthreethree.data.Repository;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class LanguageModule {

    @Provides
    @Singleton
    @Repository
    LanguageDataSource providesLanguageRepository(LanguageRepository repository) {
        return repository;
    }

    @Provides
    @Singleton
    @Local
    LanguageDataSource providesLanguageLocalDataSource(LanguageLocalDataSource localDataSource) {
        return localDataSource;
    }

    @Provides
    @Singleton
    @Remote
    LanguageDataSource providesLanguageRemoteDataSource(LanguageRemoteDataSource remoteDataSource) {
        return remoteDataSource;
    }
}
