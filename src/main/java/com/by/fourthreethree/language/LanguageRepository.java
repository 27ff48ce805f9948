/*
 * Serves the language list from three tiers: an in-memory list, the remote API, then the local
 * store. A remote fetch fills the memory list and writes it to the local store before passing it
 * on, so a later network failure can fall back to the last saved list. cacheIsDirty decides
 * whether that fallback is allowed and whether the memory list may be reused.
 */
package com.by.fourthreethree.language;

import android.support.annotation.VisibleForTesting;

import com.by.fourthreethree.data.Local;
import com.by.fourthreethree.data.Remote;
import com.by.fourthreethree.model.LanguageEntity;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;

import java.util.List;

import javax.inject.Inject;

public class LanguageRepository implements LanguageDataSource {

    private List<LanguageEntity> languageModelsCache;
    @VisibleForTesting
    boolean cacheIsDirty = false;

    @Remote
    @NonNull
    private final LanguageDataSource remoteDataSource;

    @Local
    @NonNull
    private final LanguageDataSource localDataSource;

    @Inject
    public LanguageRepository(@Remote @NonNull LanguageDataSource remoteDataSource,
                              @Local @NonNull LanguageDataSource localDataSource) {
        this.remoteDataSource = remoteDataSource;
        this.localDataSource = localDataSource;
    }

    @Override
    public Observable<List<LanguageEntity>> getLanguages() {
        // A filled, clean memory list is returned at once with no remote or local access.
        if (languageModelsCache != null && !cacheIsDirty) {
            return Observable.just(languageModelsCache);
        }

        final Observable<List<LanguageEntity>> remoteLanguagesObservable = getAndSaveLanguages();

        // When dirty, remote errors are passed through to the subscriber instead of falling back
        // to possibly outdated local data.
        if (cacheIsDirty) {
            return remoteLanguagesObservable;
        } else {
            final Observable<List<LanguageEntity>> localLanguagesObservable = getLocalLanguages();
            // Otherwise any remote error switches to the stored list, which itself completes empty
            // if nothing was ever saved.
            return remoteLanguagesObservable
                    .onErrorResumeNext(throwable -> localLanguagesObservable);
        }
    }

    @Override
    public void saveLanguages(List<LanguageEntity> models) {
        // Empty operation
    }

    private Observable<List<LanguageEntity>> getLocalLanguages() {
        return localDataSource.getLanguages();
    }

    /**
     * The cache update and local save run as a side effect for each list emitted, so nothing is
     * stored unless the remote observable is subscribed; the dirty flag clears only after the
     * remote stream completes.
     */
    private Observable<List<LanguageEntity>> getAndSaveLanguages() {
        return remoteDataSource.getLanguages()
                .doOnNext(languageModels -> {
                    languageModelsCache = languageModels;
                    localDataSource.saveLanguages(languageModelsCache);
                })
                .doOnComplete(() -> cacheIsDirty = false);
    }
}
