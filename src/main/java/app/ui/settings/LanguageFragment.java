/*
 * Lets the user pick the app language from a radio list built at runtime from CountryProvider's
 * supported locales. populateLanguages rebuilds the list on view creation and on every command,
 * checking the stored language, then the device language, then en-GB. Each button's id and tag are
 * its index in the locale list, and the change listener is attached only after the initial check
 * is set. Choosing a different index stores the language tag in PlayerSettings, applies it, and
 * restarts the activity so the new language takes effect.
 */
package app.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Locale;

import app.profiles.BaseMaxWidthFragment;
import app.session.PlayerSettings;
import app.ui.binding.RadioSelectionBinding;
import app.util2.CountryProvider;
import app.util2.UiHelper;

import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.R;

public class LanguageFragment extends BaseMaxWidthFragment {

    private RadioSelectionBinding binding;

    /**
     * Runs for each checked change; it acts only when the button is checked and its index differs
     * from the one checked when the list was built, so re-selecting the current language does
     * nothing.
     */
    private void onLanguageChecked(int initialIndex, List<Locale> languageSettings, RadioGroup radioGroup, int checkedId) {
        final RadioButton radioButton = radioGroup.findViewById(checkedId);
        if (radioButton.isChecked()) {
            final Integer index = (Integer) radioButton.getTag();
            // The tag is unboxed here; it is never null because populateLanguages sets a tag on
            // every button it adds.
            if (index != initialIndex) {
                Locale selectedLocale = languageSettings.get(index);
                String languageTag =  CountryProvider.toLanguageTag(selectedLocale);
                PlayerSettings.setSelectedLanguageLocale(languageTag);
                // The stored value is read back and applied, so the applied language is exactly
                // what PlayerSettings holds, before the activity is restarted below.
                CountryProvider.applyLanguage(PlayerSettings.getSelectedLanguageLocale());
                // restart the main activity with the new language
                requireActivity().finish();
                requireActivity().startActivity(new Intent(getActivity(), Harrow.class));
            }
        }
    }

    public static LanguageFragment newInstance() {
        return new LanguageFragment();
    }

    private void populateLanguages() {
        // The listener is removed first so that clearing and refilling the group, and the
        // setChecked calls below, cannot trigger a language change and restart.
        binding.radioGroup.setOnCheckedChangeListener(null);
        binding.radioGroup.removeAllViews();
        List<Locale> languageSettings = CountryProvider.getSupportedLocales();
        List<String> names = CountryProvider.getDisplayNames(languageSettings);
        final String locale = PlayerSettings.getSelectedLanguageLocale();
        // default value to device locale
        int checked = CountryProvider.indexOf(languageSettings,
                locale == null ? CountryProvider.toLanguageTag(Locale.getDefault()) : locale);
        // check if language isn't supported, default to EN-GB
        if (checked == -1) {
            checked = CountryProvider.indexOf(languageSettings, "en-GB");
        }
        int index = 0;

        for (String item : names) {
            RadioButton radioButton = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.radio_button, binding.radioGroup, false);
            radioButton.setText(item);
            // Id and tag both equal the loop index, so a checkedId from the group maps straight to
            // a position in languageSettings.
            radioButton.setId(index);
            radioButton.setTag(index);
            radioButton.setChecked(index == checked);
            radioButton.setTextDirection(UiHelper.isRtl() ? View.TEXT_DIRECTION_RTL : View.TEXT_DIRECTION_LTR);
            binding.radioGroup.addView(radioButton);
            index++;
        }
        binding.radioGroup.setOrientation(RadioGroup.VERTICAL);
        int initialIndex = checked;
        // The initial index is copied to a final local so the lambda can capture it as the
        // baseline for later changes.
        binding.radioGroup.setOnCheckedChangeListener((group, checkedId)-> this.onLanguageChecked(initialIndex, languageSettings, group, checkedId));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = RadioSelectionBinding.inflate(inflater, container, false);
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
        // Every command, whatever its id, rebuilds the language list.
        populateLanguages();
    }

    @Override
    public String getScreenTitle() {
        return getString(R.string.GaUILanguageSettings);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitleResources(R.string.Language, 0);
    }

    @Override
    protected View getContentView() {
        return binding.layoutContainer;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        populateLanguages();
    }
}
