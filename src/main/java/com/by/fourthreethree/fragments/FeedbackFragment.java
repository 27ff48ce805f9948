/*
 * Collects an email address and a message, runs the Saripaar validator over the annotated fields
 * and, on success, builds a one-off Retrofit client that posts a ticket. The outcome is reported
 * in a bouncing dialog. Failures on text fields raise at most one error dialog at a time, tracked
 * by isErrorDialogVisible, and confirming it goes back. The close button and the drawer callbacks
 * both flip the same icon's selected state, which renderSelectionState turns into a glyph. The
 * host must be MainActivity, whose drawer is opened from the close button and from the result
 * dialog.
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
import com.by.fourthreethree.model.FeedbackRequest;
import com.by.fourthreethree.services.FreshDeskService;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.trello.rxlifecycle2.components.support.RxFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Feedback screen. It validates the address (@Email) only, posts it with the message as a support
 * ticket (the help desk refuses an empty message, which shows as the error dialog) and keeps the
 * close/menu icon in step with the navigation drawer, like the newsletter screen.
 */
public class FeedbackFragment extends RxFragment implements
        Validator.ValidationListener,
        DrawerLayout.DrawerListener {

    /**
     * Arguments key for the flag newInstance stores and isFromDrawer reads.
     */
    private static final String IS_FROM_DRAWER = "IS_FROM_DRAWER";

    /**
     * Retrofit requires a base URL ending in a slash; FreshDeskService paths resolve against it.
     */
    private static final String BASE_URL = "https://support.newsapp.example/";
    private static final String API_KEY = "YOUR_SUPPORT_API_KEY";

    /**
     * Ticket codes: status 2 is open, priority 1 is low.
     */
    private static final int STATUS_OPEN = 2;
    private static final int PRIORITY_LOW = 1;

    /**
     * The messageResId text becomes the collated message that onValidationFailed shows.
     */
    @Email(messageResId = R.string.err_invalid_email)
    private EditText emailEditText;
    private EditText messageEditText;
    /**
     * Created per view in onCreateView, with this fragment as both the object whose annotated
     * fields it checks and its listener.
     */
    private Validator validator;
    private View progressBar;
    private TextView closeButtonIcon;

    /**
     * Keeps several failures in one pass, or repeated taps, from stacking error dialogs; cleared
     * when that dialog is confirmed.
     */
    private boolean isErrorDialogVisible;

    /**
     * The flag goes into the arguments Bundle, so it survives the fragment's recreation.
     */
    public static FeedbackFragment newInstance(boolean fromDrawer) {
        Bundle args = new Bundle();
        args.putBoolean(IS_FROM_DRAWER, fromDrawer);
        FeedbackFragment fragment = new FeedbackFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Reads the flag newInstance stored; getBoolean gives false when the key is absent from the
     * bundle.
     */
    public boolean isFromDrawer() {
        return getArguments().getBoolean(IS_FROM_DRAWER);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);

        validator = new Validator(this);
        validator.setValidationListener(this);

        emailEditText = (EditText) view.findViewById(R.id.feedback_email);
        messageEditText = (EditText) view.findViewById(R.id.feedback_message);
        View closeButton = view.findViewById(R.id.close_button);
        closeButtonIcon = (TextView) view.findViewById(R.id.circle_icon);
        // Selected renders the times glyph while the drawer is closed.
        closeButtonIcon.setSelected(true);
        renderSelectionState(closeButtonIcon);

        // The button toggles the icon before asking the activity to open the drawer, and
        // onDrawerOpened then sets the same unselected state.
        closeButton.setOnClickListener(v -> {
            hideKeyboard();
            closeButtonIcon.setSelected(!closeButtonIcon.isSelected());
            renderSelectionState(closeButtonIcon);
            ((MainActivity) getActivity()).openDrawer();
        });

        // Submit only validates; the network call starts from onValidationSucceeded.
        view.findViewById(R.id.feedback_submit_button).setOnClickListener(v -> validator.validate());
        progressBar = view.findViewById(R.id.feedback_progress_bar);
        // Hidden until a request is in flight.
        hideProgress();

        return view;
    }

    /**
     * Builds a new OkHttp client and Retrofit instance for every submission, sends one ticket and
     * reports either result in a dialog.
     */
    @Override
    public void onValidationSucceeded() {
        // The ticket API takes the key as the user name of basic authentication.
        Interceptor apiKeyInterceptor = chain -> {
            Request original = chain.request();
            // header() replaces any Authorization value already on the request instead of adding a
            // second one.
            Request request = original.newBuilder()
                    .header("Authorization", Credentials.basic(API_KEY, "X"))
                    .build();
            return chain.proceed(request);
        };

        // Logs full request and response bodies, including the typed address and message, under
        // the FreshDeskService tag.
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(
                (message) -> Log.d(FreshDeskService.class.getSimpleName(), message));
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // The logging interceptor is added before the key interceptor, so it sees the request
        // before the Authorization header is set.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor)
                .addInterceptor(apiKeyInterceptor)
                .build();

        // Gson turns FeedbackRequest into the JSON body and parses the reply; the Rx adapter makes
        // createTicket return a stream.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        FeedbackRequest feedbackRequest = new FeedbackRequest();
        feedbackRequest.setEmail(emailEditText.getText().toString());
        // Every ticket carries the same subject from resources; the typed message becomes the
        // description.
        feedbackRequest.setSubject(getString(R.string.feedback_subject));
        feedbackRequest.setDescription(messageEditText.getText().toString());
        feedbackRequest.setStatus(STATUS_OPEN);
        feedbackRequest.setPriority(PRIORITY_LOW);

        hideKeyboard();
        showProgress();

        retrofit.create(FreshDeskService.class).createTicket(feedbackRequest)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ticket -> {
                            // Both outcomes use the same dialog, which opens the drawer on
                            // confirm; only the text differs.
                            hideProgress();
                            showInformationDialog(R.string.success_feedback);
                        },
                        e -> {
                            // Any failure lands here, including a refusal from the help desk.
                            hideProgress();
                            showInformationDialog(R.string.err_feedback);
                        });
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Every failure is visited. On text fields only the first opens a dialog while one is
        // visible, and failures on other views fall back to a toast.
        for (ValidationError error : errors) {
            View view = error.getView();
            // Joins the messages of every rule that failed on this view.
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

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The email field's window token stands for the whole window, so the keyboard closes
        // whichever field has focus.
        imm.hideSoftInputFromWindow(emailEditText.getWindowToken(), 0);
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Confirming dismisses the dialog and opens the drawer.
     */
    private void showInformationDialog(int message) {
        // Confirming a result leaves the form through the drawer rather than going back.
        AlertDialog dialog = buildDialog(getString(message));
        dialog.findViewById(R.id.dialog_confirm_button).setOnClickListener(v -> {
            dialog.dismiss();
            ((MainActivity) getActivity()).openDrawer();
        });
    }

    /**
     * Confirming an error leaves this screen through the activity's back handling.
     */
    private void showErrorDialog(String message) {
        // Set before the dialog shows, so later failures in the same loop skip it.
        isErrorDialogVisible = true;
        AlertDialog dialog = buildDialog(message);
        dialog.findViewById(R.id.dialog_confirm_button).setOnClickListener(v -> {
            dialog.dismiss();
            isErrorDialogVisible = false;
            getActivity().onBackPressed();
        });
    }

    private AlertDialog buildDialog(String message) {
        // Inflated with no parent; setView on the builder attaches it to the dialog.
        View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_info, null);
        View dialogRoot = dialogLayout.findViewById(R.id.dialog_root);
        ((TextView) dialogLayout.findViewById(R.id.dialog_message)).setText(message);
        ((TextView) dialogLayout.findViewById(R.id.dialog_confirm_button)).setText(R.string.close);
        Animation bounce = AnimationUtils.loadAnimation(getContext(), R.anim.bounce);
        dialogRoot.startAnimation(bounce);

        // The dialog is shown here because the caller looks up the confirm button through
        // dialog.findViewById, which finds nothing until the dialog's content is installed on
        // show.
        AlertDialog dialog = new AlertDialog.Builder(getContext()).setView(dialogLayout).create();
        dialog.show();
        // The animation runs once before showing with the default curve and again after showing
        // with BounceInterpolator set, so the visible run bounces.
        bounce.setInterpolator(new BounceInterpolator(0.1, 10));
        dialogRoot.startAnimation(bounce);
        return dialog;
    }

    /**
     * The drawer listener is attached only while resumed. The host must be MainActivity.
     */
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

    /**
     * Slide progress and state changes are ignored; only the fully opened and closed states change
     * the icon.
     */
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Keeps the icon in step when the drawer is opened by a swipe rather than the button: open
        // shows the bars glyph.
        closeButtonIcon.setSelected(false);
        renderSelectionState(closeButtonIcon);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // A closed drawer brings back the times glyph, matching the state set in onCreateView.
        closeButtonIcon.setSelected(true);
        renderSelectionState(closeButtonIcon);
    }

    /**
     * Selected shows the times glyph, unselected shows the bars glyph.
     */
    private void renderSelectionState(TextView view) {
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
