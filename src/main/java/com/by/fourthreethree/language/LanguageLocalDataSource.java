/*
 * Stores the language list as one JSON string in SharedPreferences under LANGUAGES_KEY, using Gson
 * with a List<LanguageEntity> type token so it round-trips as a typed list. getLanguages emits at
 * most one list and completes empty when nothing has been saved.
 */
package com.by.fourthreethree.language;

import android.content.SharedPreferences;

import com.by.fourthreethree.model.LanguageEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

import java.lang.reflect.Type;
import java.util.List;

import javax.inject.Inject;

public class LanguageLocalDataSource implements LanguageDataSource{

    public final static String LANGUAGES_KEY = "SUPPORTED_LANGUAGES";
    private SharedPreferences preferences;
    private Gson gson;

    @Inject
    public LanguageLocalDataSource(SharedPreferences preferences, Gson gson) {
        this.preferences = preferences;
        this.gson = gson;
    }

    @Override
    public Observable<List<LanguageEntity>> getLanguages() {
        // The empty default marks "never saved"; the filter below turns it into a stream with no
        // items rather than a parse of empty text.
        final String json = preferences.getString(LANGUAGES_KEY, "");
        final Type listType = new TypeToken<List<LanguageEntity>>(){}.getType();
        // The preference is read when getLanguages is called, not when the observable is
        // subscribed.
        return Observable.just(json)
                .filter(jsonString -> !jsonString.isEmpty())
                .map(jsonString -> gson.fromJson(jsonString, listType));
    }

    @Override
    public void saveLanguages(List<LanguageEntity> models) {
        // The explicit type token keeps the element type when serializing the generic list.
        final Type listType = new TypeToken<List<LanguageEntity>>(){}.getType();
        final String json = gson.toJson(models, listType);
        preferences.edit().putString(LANGUAGES_KEY, json).apply();
    }
}
