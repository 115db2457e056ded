/*
 * A four-box code input laid out left to right, each box an inflated char_input_layout holding one
 * edit text. Text watchers move focus to the next box when a box gets text and to the previous box
 * when it empties. The delete key on an empty box also steps back. Received plain text and setText
 * spread the code one character per box, and getText joins the boxes back in order.
 */
package tv.perception.android.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.OnReceiveContentListener;
import androidx.core.view.ViewCompat;

import java.util.LinkedHashMap;

import tv.perception.clients.mobile.android.R;

public class OtpInputView extends LinearLayout implements OnReceiveContentListener {
    private static final String[] MIME_TYPES = {"text/plain"};
    /**
     * Keyed by box index 0 to 3. The LinkedHashMap keeps insertion order, which getText relies on
     * when it walks the values.
     */
    private LinkedHashMap<Integer, View> charViews;

    public OtpInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Make sure layout is LTR
        setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        // Add inflated views
        charViews = new LinkedHashMap<>();
        int total = 4;
        for (int i = 0; i < total; i++) {
            View view = createCharView();
            view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            addView(view);
            charViews.put(i, view);
        }

        // Register all watchers
        for (int i = 0; i < charViews.size(); i++) {
            // Neighbours are clamped, so the last box's next is itself and the first box's
            // previous is itself.
            int next = Math.min(charViews.size() - 1, i + 1);
            int previous = Math.max(0, i - 1);
            FormattedTextInputEditText editText = findEditText(charViews.get(i));
            ViewCompat.setOnReceiveContentListener(editText, MIME_TYPES, this);
            editText.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    findEditText(charViews.get(TextUtils.isEmpty(s) ? previous : next)).requestFocus();
                }
            });
            editText.setOnKeyListener((view, keyCode, event) -> onKeyPressed(editText, previous, view, keyCode, event));
        }

        // Set focus
        findEditText(charViews.get(0)).requestFocus();
    }

    /**
     * Returns false so the key event still reaches the edit text's normal handling after the focus
     * move.
     */
    private boolean onKeyPressed(FormattedTextInputEditText editText, int previous, View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && TextUtils.isEmpty(editText.getText())) {
            findEditText(charViews.get(previous)).requestFocus();
        }
        return false;
    }

    private FormattedTextInputEditText findEditText(View view) {
        return (FormattedTextInputEditText) view.findViewById(R.id.edit_text);
    }

    private View createCharView() {
        // Inflate the view
        return LayoutInflater.from(getContext()).inflate(R.layout.char_input_layout, this, false);
    }

    /**
     * Only the first clip item is used, and a null text clears every box through setText.
     * Returning null tells the framework the whole payload was consumed.
     */
    @Override
    public ContentInfoCompat onReceiveContent(View view, ContentInfoCompat payload) {
        if (payload.getClip().getItemCount() > 0) {
            setText(payload.getClip().getItemAt(0).getText());
        }
        return null;
    }

    public String getText() {
        StringBuilder text = new StringBuilder();
        if (charViews != null) {
            for (View view : charViews.values()) {
                text.append(findEditText(view).getText());
            }
        }
        return text.toString();
    }

    public void setText(CharSequence otp) {
        // Set the text for each character
        for (int i = 0; i < charViews.size(); i++) {
            // Characters past the fourth are dropped: "12345" fills 1, 2, 3, 4, and "12" fills the
            // first two boxes and empties the rest.
            findEditText(charViews.get(i)).setText(!TextUtils.isEmpty(otp) && i < otp.length() ? String.valueOf(otp.charAt(i)) : "");
        }

        // Set the focus if the OTP is cleared
        if (TextUtils.isEmpty(otp) && charViews.size() > 0) {
            findEditText(charViews.get(0)).requestFocus();
        }
    }
}
