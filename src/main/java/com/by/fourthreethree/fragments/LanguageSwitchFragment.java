/*
 * Shows a wheel picker of languages from the injected language repository, preselects the one
 * matching the current locale, and on each selection asks for confirmation in a dialog written in
 * the chosen language. Confirming switches LocaleManager to that language and country and restarts
 * MainActivity in a fresh task. A close button toggles its icon and opens the host activity's
 * drawer, and while the fragment is resumed it listens to that drawer so the icon follows the
 * drawer's open or closed state. Injection in onCreate must run before onCreateView, because the
 * view setup subscribes to languageRepository straight away.
 */
package com.by.fourthreethree.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.by.fourthreethree.By433Application;
import com.by.fourthreethree.R;
import com.by.fourthreethree.RTLUtils;
import com.by.fourthreethree.Utility;
import com.by.fourthreethree.activities.MainActivity;
import com.by.fourthreethree.animation.BounceInterpolator;
import com.by.fourthreethree.data.Repository;
import com.by.fourthreethree.language.LanguageDataSource;
import com.by.fourthreethree.locale.LocaleManager;
import com.by.fourthreethree.model.LanguageEntity;
import com.by.fourthreethree.views.WheelPicker;
import com.trello.rxlifecycle2.components.support.RxFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class LanguageSwitchFragment extends RxFragment implements DrawerLayout.DrawerListener {

    /**
     * Argument key written by newInstance and read back in onCreateView.
     */
    private static final String IS_FROM_DRAWER = "IS_FROM_DRAWER";
    private final String LOG_TAG = getClass().getSimpleName();
    /**
     * Current locale as "language_COUNTRY", for example "en_US", compared with each entity's code
     * while the list is mapped.
     */
    private String selectedLanguage;
    private String selectedCountryCode;
    /**
     * Position of the entity being mapped, reset to 0 before each load so it matches the entity's
     * index in languageEntities.
     */
    private int counter;
    /**
     * Full entity list, kept because the picker only holds names; a picker position is mapped back
     * to its entity through this list.
     */
    private List<LanguageEntity> languageEntities;
    private boolean isFromDrawer;
    /**
     * Stays 0, the first entry, when no entity matches the current locale.
     */
    private int selectedIndex = 0;
    private View progressBar;
    private TextView closeButtonIcon;

    /**
     * The flag travels in the fragment arguments rather than a field, so it is still there when
     * the framework recreates the fragment.
     */
    public static LanguageSwitchFragment newInstance(boolean isFromDrawer) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_FROM_DRAWER, isFromDrawer);

        LanguageSwitchFragment fragment = new LanguageSwitchFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Inject
    @Repository
    LanguageDataSource languageRepository;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Injects before super.onCreate so languageRepository is already set when onCreateView
        // subscribes to it.
        By433Application.get(getContext()).getApplicationComponent().inject(this);
        super.onCreate(savedInstanceState);
        Utility.setLanguageSwitcherPromoted(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Assumes arguments exist, which holds when the fragment is created through newInstance.
        isFromDrawer = getArguments().getBoolean(IS_FROM_DRAWER);

        View rootView = inflater.inflate(R.layout.fragment_language_picker, container, false);
        final WheelPicker languagePicker = (WheelPicker) rootView.findViewById(R.id.language_picker);
        progressBar = rootView.findViewById(R.id.language_progress_bar);
        // For language "en" and country "US" this gives "en_US", the same shape the map step
        // builds from entity codes.
        selectedLanguage = LocaleManager.getInstance(getContext()).getLanguageCode() + "_" + LocaleManager.getInstance(getContext()).getCountryCode();

        View closeButton = rootView.findViewById(R.id.close_button);
        closeButtonIcon = (TextView) rootView.findViewById(R.id.circle_icon);
        // The icon starts selected, so renderSelectionState shows the fa_times text.
        closeButtonIcon.setSelected(true);
        renderSelectionState(closeButtonIcon);

        // Each click flips the selection, redraws the icon, then opens the drawer; the host
        // activity must be a MainActivity.
        closeButton.setOnClickListener(v -> {
            closeButtonIcon.setSelected(!closeButtonIcon.isSelected());
            renderSelectionState(closeButtonIcon);
            ((MainActivity) getActivity()).openDrawer();
        });
        counter = 0;
        // A single empty entry gives the wheel something to draw while the real list loads.
        languagePicker.setData(Collections.singletonList(""));

        progressBar.setVisibility(View.VISIBLE);

        // bindToLifecycle ends the stream with the fragment's lifecycle; loading runs on the io
        // scheduler, flatMap stores the entities and maps each one to its name while finding the
        // current locale, and the name list is delivered on the main thread.
        languageRepository.getLanguages()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .flatMap(languageEntities -> {
                    this.languageEntities = languageEntities;
                    return Observable.fromIterable(languageEntities)
                            .map(entity -> {

                                // An entity code such as "en-us" splits into "en" and "us", giving
                                // the header "en_US" to compare with selectedLanguage.
                                String[] codeParts = entity.countryCode().split("-");
                                String lCode = codeParts[0];
                                String cCode = codeParts[1].toUpperCase(Locale.ENGLISH);
                                String languageHeader = lCode + "_" + cCode;
                                if (selectedLanguage.equals(languageHeader)) {
                                    // Assigned on every match, so if several entities match, the
                                    // last one wins.
                                    selectedIndex = counter;
                                }
                                // Incremented for every entity, matched or not, so it always
                                // equals the index of the entity just mapped.
                                counter++;
                                return entity.name();
                            })
                            .toList()
                            .toObservable();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    try {
                        languagePicker.setData(list);
                        // The selection is positioned before the listener is attached below.
                        languagePicker.setSelectedItemPosition(selectedIndex);
                        languagePicker.setOnItemSelectedListener((picker, data, position) -> {
                            // The position indexes languageEntities, which is in the same order as
                            // the name list shown by the picker.
                            LanguageEntity languageEntity = languageEntities.get(position);
                            selectedCountryCode = languageEntity.countryCode();
                            // Keeps only the part after the dash, uppercased, so "pt-br" becomes
                            // "BR".
                            selectedCountryCode = selectedCountryCode.split("-")[1].toUpperCase(Locale.ENGLISH);

                            // The language comes from the entity's languageCode, not from the
                            // first part of its countryCode.
                            Locale locale = new Locale(languageEntity.languageCode(), selectedCountryCode);

                            LayoutInflater factory = getLayoutInflater();

                            View dialogView = factory.inflate(R.layout.dialog_choice, null);
                            View root_view = dialogView.findViewById(R.id.dialog_root);
                            TextView ok = null;
                            TextView cancel = null;
                            // For right-to-left locales OK sits on the left button and Cancel on
                            // the right; otherwise they are swapped.
                            if (RTLUtils.isRTL(locale)) {
                                ok = (TextView) dialogView.findViewById(R.id.dialog_left_button);
                                cancel = (TextView) dialogView.findViewById(R.id.dialog_right_button);
                            } else {
                                cancel = (TextView) dialogView.findViewById(R.id.dialog_left_button);
                                ok = (TextView) dialogView.findViewById(R.id.dialog_right_button);
                            }
                            TextView message = (TextView) dialogView.findViewById(R.id.dialog_message);
                            // The bounce animation starts once here and again after the dialog is
                            // shown.
                            Animation bounceAnim = AnimationUtils.loadAnimation(getContext(), R.anim.bounce);
                            root_view.startAnimation(bounceAnim);
                            // All three texts come from the chosen locale's resources and are
                            // uppercased with that locale's rules, so the user reads the prompt in
                            // the language being picked.
                            message.setText(Utility.getLocaleStringResource(locale, R.string.confirm_language, getContext()).toUpperCase(locale));
                            cancel.setText(Utility.getLocaleStringResource(locale, R.string.cancel, getContext()).toUpperCase(locale));
                            ok.setText(Utility.getLocaleStringResource(locale, R.string.ok, getContext()).toUpperCase(locale));

                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setView(dialogView);

                            AlertDialog alertDialog = builder.create();
                            cancel.setOnClickListener(v -> alertDialog.dismiss());
                            ok.setOnClickListener(v -> {
                                // The locale is changed before the restart so the new MainActivity
                                // starts under it.
                                LocaleManager.getInstance(getContext()).setNewLocale(languageEntity.languageCode(), selectedCountryCode);

                                alertDialog.dismiss();
                                Intent intent = new Intent(getActivity(), MainActivity.class);

                                // NEW_TASK with CLEAR_TASK drops the existing task, so every
                                // screen is rebuilt rather than resumed with the old locale.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                getActivity().overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
                            });
                            alertDialog.show();
                            // The second start of the same animation uses the custom
                            // BounceInterpolator.
                            bounceAnim.setInterpolator(new BounceInterpolator(0.1, 10));
                            root_view.startAnimation(bounceAnim);
                        });
                    } catch (Exception e) {
                        // A failure while filling the picker is only printed; the progress bar is
                        // still hidden below.
                        e.printStackTrace();
                    }
                    progressBar.setVisibility(View.GONE);
                }, throwable -> progressBar.setVisibility(View.GONE));

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).mDrawerLayout.addDrawerListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        ((MainActivity) getActivity()).mDrawerLayout.removeDrawerListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Reflects the argument only after onCreateView has read it; before that it is false.
     */
    public boolean isFromDrawer() {
        return isFromDrawer;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // An open drawer clears the selection, which shows the fa_bars text.
        closeButtonIcon.setSelected(false);
        renderSelectionState(closeButtonIcon);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // A closed drawer sets the selection, which shows the fa_times text again.
        closeButtonIcon.setSelected(true);
        renderSelectionState(closeButtonIcon);
    }

    /**
     * The button's selected flag decides its text: selected shows fa_times, unselected shows
     * fa_bars.
     */
    private void renderSelectionState(TextView button){
        if (button.isSelected()) {
            button.setText(R.string.fa_times);
        } else {
            button.setText(R.string.fa_bars);
        }
    }
    @Override
    public void onDrawerStateChanged(int newState) {

    }
}
