/*
 * Runs a test screen for picking a playback engine and a stream protocol, then opening sample or
 * custom URLs in the app's player. onCreate binds the views and setupViews fills the spinners and
 * wires the listeners. Choosing a player changes the protocol list, selects the engine and
 * broadcasts a stop. Choosing a protocol refills the sample grid and shows or hides the custom URL
 * row. Spinner item ids are enum ordinals from PlayerTestOptions, so ProtocolType.values()[id]
 * maps a selection back to its protocol.
 */
package tv.perception.android.playertest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.List;

import app.model3.PlayerEngine;

import tv.perception.android.App;
import tv.perception.android.player.PlayerController;
import tv.perception.android.player.PlayerNotificationReceiver;
import tv.perception.clients.mobile.android.R;
import options.OptionItem;

public class PlayerTest extends AppCompatActivity {

    private Toolbar toolbar;
    private Spinner playerSpinner;
    private Spinner protocolSpinner;
    private GridView videoGrid;
    private LinearLayout customUrlContainer;
    private EditText customUrlInput;
    private Button customUrlButton;

    /**
     * Starts the screen from any context through an explicit intent.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, PlayerTest.class);
        context.startActivity(intent);
    }

    AdapterView.OnItemSelectedListener playerSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            OptionItem selection = (OptionItem) parent.getItemAtPosition(position);
            // ExoPlayer v2 gets the longer list of eight protocols, and every other player gets
            // the base five.
            if (selection.getId() == PlayerTestOptions.PlayerKind.EXO_2.ordinal()) {
                setSpinnerAdapter(protocolSpinner, PlayerTestOptions.getAllProtocols());
            } else {
                setSpinnerAdapter(protocolSpinner, PlayerTestOptions.getProtocols());
            }
            // Only ids within the available engine list select an engine. After that, the STOP
            // action is broadcast to PlayerNotificationReceiver.
            if (selection.getId() < PlayerEngine.getAvailable().size()) {
                PlayerEngine.selectByIndex(selection.getId());
                Intent intent = new Intent(App.getAppContext(), PlayerNotificationReceiver.class);
                intent.setAction("tv.perception.android.STOP");
                App.getAppContext().sendBroadcast(intent);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    AdapterView.OnItemSelectedListener protocolSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            OptionItem selection = (OptionItem) parent.getItemAtPosition(position);
            // The grid is refilled on every protocol change, including the Custom entry, before
            // the URL row is toggled.
            showSamples(videoGrid, StreamSamples.byType(PlayerTestOptions.ProtocolType.values()[selection.getId()]));
            if (selection.getId() == PlayerTestOptions.ProtocolType.CUSTOM.ordinal()) {
                showCustomUrlInput(true);
            } else {
                showCustomUrlInput(false);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    AdapterView.OnItemClickListener videoClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            StreamSample selection = (StreamSample) parent.getItemAtPosition(position);
            // The protocol comes from the spinner at the time of the click, not from the protocol
            // the grid was filled with.
            OptionItem selected = (OptionItem) protocolSpinner.getSelectedItem();
            openUrl(selection.getUrl(), PlayerTestOptions.ProtocolType.values()[selected.getId()]);
        }
    };

    View.OnClickListener customButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.customVideoUrlButton) {
                String url = customUrlInput.getText().toString();
                // An empty input does nothing.
                if (!url.isEmpty()) {
                    OptionItem selected = (OptionItem) protocolSpinner.getSelectedItem();
                    openUrl(url, PlayerTestOptions.ProtocolType.values()[selected.getId()]);
                }
            }
        }
    };

    private void showCustomUrlInput(boolean show) {
        if (show) {
            customUrlContainer.setVisibility(View.VISIBLE);
            // The views are looked up and the text is reset each time the row is shown, so an
            // earlier entry is replaced by the default URL.
            customUrlInput = customUrlContainer.findViewById(R.id.customVideoUrlEditText);
            customUrlInput.setText("http://playertest.longtailvideo.com/adaptive/captions/playlist.m3u8");
            customUrlButton = customUrlContainer.findViewById(R.id.customVideoUrlButton);
            customUrlButton.setOnClickListener(customButtonListener);
        } else {
            customUrlContainer.setVisibility(View.GONE);
        }
    }

    private void openUrl(String url, PlayerTestOptions.ProtocolType protocol) {
        // Hands the URL to the shared PlayerController instance, with this activity as context.
        PlayerController.getInstance().openCustomUrl(this, url, 0L);
    }

    /**
     * Each sample is shown using its toString form in a plain list item.
     */
    private void showSamples(GridView grid, StreamSample[] samples) {
        grid.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, samples));
    }

    /**
     * Adapters are set before the listeners, and the current engine is selected after them. The
     * grid is filled once here from the initial protocol.
     */
    private void setupViews() {
        setSpinnerAdapter(playerSpinner, PlayerTestOptions.getPlayers());
        setSpinnerAdapter(protocolSpinner, PlayerTestOptions.getProtocols());
        playerSpinner.setOnItemSelectedListener(playerSelectedListener);
        protocolSpinner.setOnItemSelectedListener(protocolSelectedListener);
        playerSpinner.setSelection(PlayerEngine.getCurrentIndex());
        OptionItem selected = (OptionItem) protocolSpinner.getSelectedItem();
        showSamples(videoGrid, StreamSamples.byType(PlayerTestOptions.ProtocolType.values()[selected.getId()]));
        videoGrid.setOnItemClickListener(videoClickListener);
    }

    private void setSpinnerAdapter(Spinner spinner, List<OptionItem> options) {
        ArrayAdapter<OptionItem> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, options);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so that the inflated views use
        // it.
        setTheme(R.style.ThemeFora);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_test_layout);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("PlayerTest");

        playerSpinner = findViewById(R.id.spinnerPlayers);
        protocolSpinner = findViewById(R.id.spinnerProtocols);
        videoGrid = findViewById(R.id.gridViewVideos);
        customUrlContainer = findViewById(R.id.customVideoUrl);

        setupViews();

    }

}
