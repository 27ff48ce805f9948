/*
 * Collects an email address, checks it with the Saripaar validator and, when it passes, builds a
 * Retrofit client for the MailChimp API and posts a subscription for LIST_ID. A progress view
 * shows while the request runs, and a bounce-animated dialog reports the outcome. Validation
 * failures on the edit text open one error dialog at a time, guarded by isErrorDialogVisible. That
 * dialog's button hands control to the activity's back handling. A round close button toggles
 * between two glyphs and opens the activity's drawer, and while resumed the fragment listens to
 * that drawer so the glyph follows its open or closed state.
 */
package com.by.fourthreethree.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.by.fourthreethree.R;
import com.by.fourthreethree.activities.MainActivity;
import com.by.fourthreethree.animation.BounceInterpolator;
import com.by.fourthreethree.locale.LocaleManager;
import com.by.fourthreethree.model.MergeFields;
import com.by.fourthreethree.model.SubscribeRequest;
import com.by.fourthreethree.services.MailChimpService;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.trello.rxlifecycle2.components.support.RxFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class NewsletterFragment extends RxFragment implements
        Validator.ValidationListener,
        DrawerLayout.DrawerListener {

    /**
     * Every MailChimp API path is resolved against this base. Retrofit requires a base URL that
     * ends in a slash, so the trailing slash must stay.
     */
    private static final String BASE_URL = "https://us10.api.mailchimp.com/3.0/";

    /**
     * Passed as the list argument of MailChimpService.subscribe.
     */
    private static final String LIST_ID = "YOUR_MAILCHIMP_LIST_ID";
    /**
     * Sent as a bearer token in the Authorization header that the interceptor built in
     * onValidationSucceeded adds to each request.
     */
    private static final String API_KEY = "YOUR_MAILCHIMP_API_KEY";

    /**
     * Saripaar reads this annotation by reflection when validate() runs. Text that is not an email
     * yields a ValidationError with the err_invalid_email message, which is delivered to
     * onValidationFailed.
     */
    @Email(messageResId = R.string.err_invalid_email)
    private EditText emailEditText;
    private Validator validator;
    private View progressBar;
    private TextView closeButtonIcon;

    /**
     * Set from the start of showErrorDialog until that dialog is dismissed. While it is true,
     * onValidationFailed opens no second error dialog.
     */
    private boolean isErrorDialogVisible;

    /**
     * The arguments bundle is empty, and the fragment reads nothing from it.
     */
    public static NewsletterFragment newInstance() {
        Bundle args = new Bundle();
        NewsletterFragment fragment = new NewsletterFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_newsletter, container, false);

        // The validator must exist and have its listener before the submit button can call
        // validate(). That call reports back through onValidationSucceeded or onValidationFailed.
        validator = new Validator(this);
        validator.setValidationListener(this);

        emailEditText = (EditText) view.findViewById(R.id.newsletter_email);
        View closeButton = view.findViewById(R.id.close_button);
        closeButtonIcon = (TextView) view.findViewById(R.id.circle_icon);
        // Selected means the icon shows fa_times, so the screen starts with the drawer taken as
        // closed.
        closeButtonIcon.setSelected(true);
        renderSelectionstate(closeButtonIcon);

        // Flips the glyph at once, then asks MainActivity to open the drawer. Once the drawer is
        // open, onDrawerOpened sets the icon to unselected again if the listener is registered.
        closeButton.setOnClickListener(v -> {
            hideKeyboard();
            closeButtonIcon.setSelected(!closeButtonIcon.isSelected());
            renderSelectionstate(closeButtonIcon);
            ((MainActivity) getActivity()).openDrawer();
        });

        view.findViewById(R.id.newsletter_submit_button).setOnClickListener(v -> validator.validate());
        progressBar = view.findViewById(R.id.newsletter_progress_bar);
        // The progress view starts hidden and is shown only while a subscription request is in
        // flight.
        hideProgress();

        return view;
    }

    @Override
    public void onValidationSucceeded() {

        // Rebuilds the outgoing request with the same method and body and adds the Authorization
        // header. header() replaces any existing value of that name.
        Interceptor apiKeyInterceptor = chain -> {
            Request original = chain.request();
            Request request = original.newBuilder()
                    .header("Authorization", "bearer " + API_KEY)
                    .method(original.method(), original.body())
                    .build();
            return chain.proceed(request);
        };

        /* Add logging */
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(
                (message) -> Log.d(MailChimpService.class.getSimpleName(), message));
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // Interceptors run in the order they are added, so the logging interceptor sees the
        // request before the Authorization header is attached. At BODY level it logs full request
        // and response bodies.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor)
                .addInterceptor(apiKeyInterceptor)
                .build();

        // A new OkHttpClient and Retrofit instance are built on every successful validation. The
        // RxJava2 adapter lets the service return a reactive type, and Gson serialises
        // SubscribeRequest to JSON.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        MailChimpService service = retrofit.create(MailChimpService.class);
        LocaleManager localeManager = LocaleManager.getInstance(getContext());
        String languageCode = localeManager.getLanguageCode();
        SubscribeRequest subscribeRequest = new SubscribeRequest();

        subscribeRequest.setEmailAddress(emailEditText.getText().toString());
        subscribeRequest.setStatus("subscribed");
        subscribeRequest.setLanguage(languageCode);
        Locale englishLocale = new Locale("en");
        MergeFields mergeFields = new MergeFields();
        // The merge-field language is the locale's language name in English, lowercased: a German
        // locale gives "German" and then "german".
        mergeFields.setLanguage(localeManager.getLocale(getResources()).getDisplayLanguage(englishLocale).toLowerCase());
        mergeFields.setPlatform("ANDROID");
        subscribeRequest.setMergeFields(mergeFields);

        // The keyboard is hidden and the progress view shown before the request starts, and both
        // callbacks below hide the progress again.
        hideKeyboard();
        showProgress();

        // bindToLifecycle ends the stream at the matching lifecycle event, so the callbacks do not
        // run after the fragment has gone. The call runs on the io scheduler and results come back
        // on the main thread, where views and dialogs may be touched. Any error the stream emits
        // shows the failure dialog.
        service.subscribe(LIST_ID, subscribeRequest)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                            hideProgress();
                            showInformationDialog(R.string.success_subscription, R.string.close);
                        },
                        e -> {
                            hideProgress();
                            showInformationDialog(R.string.err_subscription, R.string.close);
                        });
    }

    private void hideKeyboard() {
        // Hides the soft keyboard for the window that holds the email field; the flag value 0 adds
        // no extra conditions.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(emailEditText.getWindowToken(), 0);
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Errors on an EditText go to the modal error dialog, and only if none is showing. Because
        // showErrorDialog sets the flag before returning, a second EditText error in the same list
        // is skipped. Errors on other views become a long toast.
        for (ValidationError error : errors) {
            View view = error.getView();
            String collatedErrorMessage = error.getCollatedErrorMessage(getContext());

            if (view instanceof EditText) {
                if (!isErrorDialogVisible) {
                    showErrorDialog(collatedErrorMessage);
                }
            } else {
                Toast.makeText(getContext(), collatedErrorMessage, Toast.LENGTH_LONG).show();
            }
        }
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }


    private void showInformationDialog(int message, int textButton) {
        // Inflated with a null parent because the AlertDialog supplies the window the layout is
        // placed in.
        View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_info, null);
        View dialogRoot = dialogLayout.findViewById(R.id.dialog_root);
        TextView confirmButton = (TextView) dialogLayout.findViewById(R.id.dialog_confirm_button);
        TextView dialogMessage = (TextView) dialogLayout.findViewById(R.id.dialog_message);
        Animation bounce = AnimationUtils.loadAnimation(getContext(), R.anim.bounce);

        // The bounce animation starts once on the fresh layout. After show(), it gets a
        // BounceInterpolator and is started again, so it plays on the visible dialog.
        dialogRoot.startAnimation(bounce);
        dialogMessage.setText(message);
        confirmButton.setText(textButton);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setView(dialogLayout);
        final AlertDialog confirmDialog = alertDialogBuilder.create();
        // For both the success and the failure message, confirming closes the dialog and opens
        // MainActivity's drawer.
        confirmButton.setOnClickListener(v -> {
            confirmDialog.dismiss();
            ((MainActivity) getActivity()).openDrawer();
        });

        confirmDialog.show();
        bounce.setInterpolator(new BounceInterpolator(0.1, 10));
        dialogRoot.startAnimation(bounce);
    }

    private void showErrorDialog(String message) {
        // The flag is cleared whenever the dialog is dismissed, by its button, Back or a tap outside.
        isErrorDialogVisible = true;
        View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_info, null);
        View dialogRoot = dialogLayout.findViewById(R.id.dialog_root);
        TextView confirmButton = (TextView) dialogLayout.findViewById(R.id.dialog_confirm_button);
        TextView dialogMessage = (TextView) dialogLayout.findViewById(R.id.dialog_message);
        Animation bounce = AnimationUtils.loadAnimation(getContext(), R.anim.bounce);

        dialogRoot.startAnimation(bounce);
        dialogMessage.setText(message);
        confirmButton.setText(R.string.close);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setView(dialogLayout);
        final AlertDialog confirmDialog = alertDialogBuilder.create();
        confirmDialog.setOnDismissListener(d -> isErrorDialogVisible = false);
        // Unlike the information dialog, this button then calls the activity's onBackPressed
        // instead of opening the drawer.
        confirmButton.setOnClickListener(v -> {
            confirmDialog.dismiss();
            isErrorDialogVisible = false;
            getActivity().onBackPressed();
        });

        confirmDialog.show();
        bounce.setInterpolator(new BounceInterpolator(0.1, 10));
        dialogRoot.startAnimation(bounce);
    }

    @Override
    public void onResume() {
        // Drawer events are observed only between onResume and onPause. Pairing the add with the
        // remove in onPause stops the activity's drawer from calling into this fragment after it
        // pauses.
        super.onResume();
        ((MainActivity) getActivity()).mDrawerLayout.addDrawerListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        ((MainActivity) getActivity()).mDrawerLayout.removeDrawerListener(this);
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // An open drawer shows the unselected glyph, fa_bars, and a closed one shows fa_times.
        closeButtonIcon.setSelected(false);
        renderSelectionstate(closeButtonIcon);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        closeButtonIcon.setSelected(true);
        renderSelectionstate(closeButtonIcon);
    }

    /**
     * Maps the selected state to a glyph, fa_times when selected and fa_bars otherwise. Callers
     * change the state first and then call this to redraw.
     */
    private void renderSelectionstate(TextView view) {
        if (view.isSelected()) {
            view.setText(R.string.fa_times);
        } else {
            view.setText(R.string.fa_bars);
        }
    }


    @Override
    public void onDrawerStateChanged(int newState) {

    }
}
