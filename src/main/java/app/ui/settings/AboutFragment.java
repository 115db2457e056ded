/*
 * Shows an about screen with a formatted version line, two underlined link buttons that open URLs,
 * and a button that opens the licences screen. The views are filled in inside the
 * applyMaxWidthOnPreDraw override, which onCreateView calls right after the binding is inflated.
 * Clicks from all three buttons come back to onClick, which chooses the action by view id. onStart
 * reports the screen title to analytics only when DeviceUtils says analytics is enabled. onResume
 * sets the toolbar title.
 */
package app.ui.settings;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.profiles.BaseMaxWidthFragment;
import app.ui.binding.AboutBinding;
import app.util2.CountryProvider;
import app.util2.DeviceUtils;

import tv.perception.android.App;
import tv.perception.android.settings.application.LicencesActivity;
import tv.perception.clients.mobile.android.R;

public class AboutFragment extends BaseMaxWidthFragment implements View.OnClickListener {

    /**
     * Null outside the view's lifetime: assigned in onCreateView and cleared in onDestroyView().
     */
    private AboutBinding binding;

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding must be assigned before applyMaxWidthOnPreDraw runs, because the override
        // below reads binding fields and would throw on null.
        binding = AboutBinding.inflate(inflater, container, false);
        View rootView = binding.getRoot();
        applyMaxWidthOnPreDraw(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onCommand(int id, Bundle args) {
        // empty
    }

    @Override
    protected void applyMaxWidthOnPreDraw(View rootView) {
        super.applyMaxWidthOnPreDraw(rootView);
        // show version name and code
        TextView versionCodeTextView = rootView.findViewById(R.id.version);
        String versionCodeTemplate = getString(R.string.Version);
        String versionName = "10.1.10";
        // The pattern joins the localized template, the name and the code, so with a template
        // "Version" the text is "Version 10.1.10 (1001100)"; the locale from CountryProvider
        // controls how %d prints the digits.
        String versionCodes = String.format(CountryProvider.getLocale(), "%s %s (%d)", versionCodeTemplate, versionName, 1001100);
        versionCodeTextView.setText(versionCodes);
        // ORing in UNDERLINE_TEXT_FLAG keeps any paint flags the layout already set; assigning it
        // alone would clear them.
        binding.textCopyright.setPaintFlags(binding.textCopyright.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        binding.buttonCopyright.setOnClickListener(this);
        binding.textWebsite.setPaintFlags(binding.textWebsite.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        binding.buttonWebsite.setOnClickListener(this);
        binding.buttonLegal.setOnClickListener(this);
    }

    @Override
    public String getScreenTitle() {
        return getString(R.string.GaAbout);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitleResources(R.string.About, 0);
    }

    @Override
    protected View getContentView() {
        // Dereferences the binding, so it throws if called after onDestroyView has cleared it.
        return binding.layoutContainer;
    }

    @Override
    public void onClick(View view) {
        // All three buttons share this listener, so the view id picks the action; ids that match
        // none of them do nothing.
        if ((view.getId() == R.id.buttonCopyright)) {
            DeviceUtils.openUrl(requireContext(), getString(R.string.CopyrightUrl), false);
        } else if ((view.getId() == R.id.buttonWebsite)) {
            DeviceUtils.openUrl(requireContext(), getString(R.string.WebsiteUrl), false);
        } else if (view.getId() == R.id.buttonLegal) {
            LicencesActivity.start(requireContext());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (DeviceUtils.isAnalyticsEnabled(requireContext())) {
            App.trackScreenName(getScreenTitle());
        }
    }
}
