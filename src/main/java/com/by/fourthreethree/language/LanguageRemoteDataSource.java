/*
 * Fetches the language list from the network through By433Api and does not store anything, so it
 * serves only as the read side of the repository.
 */
package com.by.fourthreethree.language;

import com.by.fourthreethree.data.net.By433Api;
import com.by.fourthreethree.model.LanguageEntity;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;

import java.util.List;

import javax.inject.Inject;

public class LanguageRemoteDataSource implements LanguageDataSource {

    @NonNull
    private final By433Api api;

    @Inject
    public LanguageRemoteDataSource(@NonNull By433Api api) {
        this.api = api;
    }

    @Override
    public Observable<List<LanguageEntity>> getLanguages() {
        return api.getLanguages();
    }

    /**
     * Remote data is read-only here; LanguageRepository persists through the local source instead.
     */
    @Override
    public void saveLanguages(List<LanguageEntity> models) {
        // Empty operation
    }
}
