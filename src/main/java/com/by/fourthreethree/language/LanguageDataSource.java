/*
 * Contract shared by the remote, local and repository language sources: emit the language list, or
 * store one.
 */
package com.by.fourthreethree.language;

import com.by.fourthreethree.model.LanguageEntity;

import io.reactivex.Observable;

import java.util.List;

public interface LanguageDataSource {
    Observable<List<LanguageEntity>> getLanguages();
    void saveLanguages(List<LanguageEntity> models);
}
